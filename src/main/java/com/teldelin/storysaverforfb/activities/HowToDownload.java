/*
 * A how-to walkthrough shown in a ViewPager, with a row of three dots marking the current page and
 * two buttons driven by touch events. onCreate wires the buttons, then sets the adapter, draws the
 * dots for page 0 and registers the page listener. Each page selection redraws the dots, stores
 * the page in currentPos and swaps which button is visible. The Next button moves one page past
 * currentPos, and the finish button leaves the screen through back navigation.
 */
package com.teldelin.storysaverforfb.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.teldelin.storysaverforfb.R;
import com.teldelin.storysaverforfb.adapters.ViewPagerAdapter;

public class HowToDownload extends AppCompatActivity {

    ViewPager mViewPager;
    LinearLayout mDotsLayout;
    TextView[] dots;
    ViewPagerAdapter mViewPagerAdapter;
    TextView btn_next, btn_lets_go;
    /**
     * Index of the selected page. It starts at 0, which matches the first page shown, and only
     * onPageSelected updates it.
     */
    int currentPos;

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // The dots are rebuilt before the buttons change, so the indicator always matches the
            // page passed in.
            dotIndicators(position);
            currentPos = position;

            // Pages 0 and 1 show only Next, and page 2 shows only the finish button. Any other
            // position leaves both buttons as they were.
            if (position == 0){
                btn_lets_go.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.VISIBLE);
            }else if (position == 1){
                btn_lets_go.setVisibility(View.INVISIBLE);
                btn_next.setVisibility(View.VISIBLE);
            }else if (position == 2){
                btn_lets_go.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_download);

        btn_next = findViewById(R.id.btn_next);
        btn_lets_go = findViewById(R.id.btn_lets_go);


        // A touch listener gives a pressed look: ACTION_DOWN fills the button, and ACTION_UP
        // restores the outline and then acts. Returning true consumes every event for the button.
        btn_next.setOnTouchListener((view, motionEvent) -> {

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    btn_next.setBackgroundResource(R.drawable.btn_rounded_shape);
                    btn_next.setTextColor(Color.parseColor("#ffffff"));
                    break;

                case MotionEvent.ACTION_UP:

                    btn_next.setBackgroundResource(R.drawable.btn_rounded_shape_stroke);
                    btn_next.setTextColor(getResources().getColor(R.color.mainColor));
                    // mViewPager is assigned later in onCreate, but this runs only on a touch,
                    // after onCreate has finished. For example, on page 1 this asks for page 2.
                    mViewPager.setCurrentItem(currentPos + 1);
                    break;
            }

            return true;
        });

        btn_lets_go.setOnTouchListener((view, motionEvent) -> {

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    btn_lets_go.setBackgroundResource(R.drawable.btn_rounded_shape);
                    btn_lets_go.setTextColor(Color.parseColor("#ffffff"));
                    break;

                case MotionEvent.ACTION_UP:

                    btn_lets_go.setBackgroundResource(R.drawable.btn_rounded_shape_stroke);
                    btn_lets_go.setTextColor(getResources().getColor(R.color.mainColor));
                    // The override below only calls super, so this closes the activity the same
                    // way the system back action does.
                    onBackPressed();
                    break;
            }

            return true;
        });


        mViewPager = findViewById(R.id.slider);
        mDotsLayout = findViewById(R.id.dots);

        mViewPagerAdapter = new ViewPagerAdapter(HowToDownload.this);
        mViewPager.setAdapter(mViewPagerAdapter);

        // The page listener is not called for the first page, so the dots for page 0 are drawn
        // here.
        dotIndicators(0);
        mViewPager.addOnPageChangeListener(viewListener);

    }

    /**
     * Clears the layout, adds three bullet TextViews in the inactive colour, then colours the one
     * at num_pos as active. num_pos must be 0, 1 or 2, or the array access throws. For example,
     * num_pos 1 makes the middle dot active.
     */
    public void dotIndicators(int num_pos) {

        dots = new TextView[3];

        mDotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {

            dots[i] = new TextView(this);
            // The HTML numeric entity renders a bullet character.
            dots[i].setText(Html.fromHtml("&#8226"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dots_inactive));
            mDotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {

            dots[num_pos].setTextColor(getResources().getColor(R.color.dots_active));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
