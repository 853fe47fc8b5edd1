/*
 * Shows a paged tutorial of three images and, once the user finishes or skips it, opens Start in a
 * fresh task. The pager's pages come from App_Tutorial_Adapter. The page-change listener and the
 * four indicator buttons both keep three things in step with the shown page: the status bar
 * colour, the Next/Finish label and the white indicator for the current page. Skip and Finish both
 * call setTutorialState(true). onCreate reads getTutorialState before any layout is set, so later
 * launches go straight to Start.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AppTutorial extends AppCompatActivity {

    ViewPager viewpager;


    TextView skip_btn,Next_btn,one_btn,two_btn,three_btn,four_btn;

    /**
     * Index of the page that was shown when Next was last pressed; only the Next handler writes
     * it.
     */
    int position=0;


    /**
     * Annotated for Lollipop because Window.setStatusBarColor, used here and on every page change,
     * needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the tutorial was seen, a launch goes straight on to Start.
        if (new TutorialHandler(this).getTutorialState()) {
            startActivity(new Intent(this, Start.class));
            finish();
            return;
        }
        // The layout is inflated only after the redirect check, so a returning user never builds
        // the pager.
        setContentView(R.layout.activity_app_tutorial);

        viewpager = findViewById(R.id.viewpager);
        skip_btn=findViewById(R.id.skip_btn);
        Next_btn=findViewById(R.id.Next_btn);
        one_btn=findViewById(R.id.one_btn);
        two_btn=findViewById(R.id.two_btn);
        three_btn=findViewById(R.id.three_btn);
        four_btn=findViewById(R.id.four_btn);

        App_Tutorial_Adapter adapter = new App_Tutorial_Adapter(this);
        viewpager.setAdapter(adapter);

        // Page 0 is shown first, but ViewPager does not call onPageSelected for the initial page,
        // so its colour is set here.
        getWindow().setStatusBarColor(getResources().getColor(R.color.one));

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    // if its first layout

                    getWindow().

                            setStatusBarColor(getResources().getColor(R.color.one));
                    Next_btn.setText("Next");


                    one_btn.setTextColor(Color.WHITE);
                    two_btn.setTextColor(Color.BLACK);
                    three_btn.setTextColor(Color.BLACK);
                    four_btn.setTextColor(Color.BLACK);





                } else if (i == 1) {
                    // if its second layout

                    getWindow().

                            setStatusBarColor(getResources().getColor(R.color.two));
                    Next_btn.setText("Next");


                    one_btn.setTextColor(Color.BLACK);
                    two_btn.setTextColor(Color.WHITE);
                    three_btn.setTextColor(Color.BLACK);
                    four_btn.setTextColor(Color.BLACK);


                } else if (i == 2) {
                    // if its third layout

                    getWindow().

                            setStatusBarColor(getResources().getColor(R.color.three));
                    Next_btn.setText("Finish");


                    one_btn.setTextColor(Color.BLACK);
                    two_btn.setTextColor(Color.BLACK);
                    three_btn.setTextColor(Color.WHITE);
                    four_btn.setTextColor(Color.BLACK);


                }


            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Skipping records the tutorial as seen, the same as finishing. CLEAR_TASK with NEW_TASK
        // starts Start in a new task and drops this activity, so Back cannot return to the
        // tutorial.
        skip_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {




                TutorialHandler tutorialHandler = new TutorialHandler(AppTutorial.this);
                tutorialHandler.setTutorialState(true);
                startActivity(new Intent(AppTutorial.this,Start.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK));


            }
        });


        Next_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Reads the page from the pager rather than from the field, because swipes change
                // the page without touching position.
                position = viewpager.getCurrentItem();

                // Page 2 is the last of the adapter's three, so pressing Next there completes the
                // tutorial instead of advancing.
                if (position == 2) {



                    TutorialHandler tutorialHandler = new TutorialHandler(AppTutorial.this);
                    tutorialHandler.setTutorialState(true);
                    startActivity(new Intent(AppTutorial.this,Start.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_TASK));

                } else {

                    // move to next screen
                    viewpager.setCurrentItem(getItem(+1),true);

                }

            }
        });


        // Indicator taps jump straight to a page and repeat the label and colour updates that
        // onPageSelected also makes, so both places must be changed together.
        one_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                viewpager.setCurrentItem(0);

                Next_btn.setText("Next");


                one_btn.setTextColor(Color.WHITE);
                two_btn.setTextColor(Color.BLACK);
                three_btn.setTextColor(Color.BLACK);
                four_btn.setTextColor(Color.BLACK);


            }
        });

        two_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                viewpager.setCurrentItem(1);

                Next_btn.setText("Next");


                one_btn.setTextColor(Color.BLACK);
                two_btn.setTextColor(Color.WHITE);
                three_btn.setTextColor(Color.BLACK);
                four_btn.setTextColor(Color.BLACK);


            }
        });


        three_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                viewpager.setCurrentItem(2);

                Next_btn.setText("Finish");


                one_btn.setTextColor(Color.BLACK);
                two_btn.setTextColor(Color.BLACK);
                three_btn.setTextColor(Color.WHITE);
                four_btn.setTextColor(Color.BLACK);


            }
        });

        four_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                viewpager.setCurrentItem(3);

                Next_btn.setText("Finish");


                one_btn.setTextColor(Color.BLACK);
                two_btn.setTextColor(Color.BLACK);
                three_btn.setTextColor(Color.BLACK);
                four_btn.setTextColor(Color.WHITE);


            }
        });



    }

    /**
     * Offset from the current page. For example, on page 1 getItem(+1) gives 2. The Next handler
     * deals with page 2 before calling this, so the result never passes the last page.
     */
    private int getItem(int i) {
        return viewpager.getCurrentItem()+ i;
    }
}
