/*
 * Shows a full-screen help page whose four radio-button categories each swap a different list of
 * localized strings into one ListView. setupSections builds all four string arrays up front and
 * wires the radio group to HelpTopicAdapter.setItems, which passes both the strings and a section
 * number. getView uses that section number to decide which rows are headings and which are
 * bulleted text. The static instance field is set while the screen exists and cleared on close or
 * destroy. Sizes and text sizes are scaled through BaseActivity after the layout is inflated.
 */
package com.brasanex.cribbage;

import app.ids.AnimRes;
import app.ids.ColorRes;
import app.ids.ResourceIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.StyleRes;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.cards.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in closeHelp or onDestroy, so callers of getInstance must handle null.
     */
    public static HelpActivity instance;
    /**
     * Returns the live help screen, or null once it has been closed or destroyed.
     */
    public static HelpActivity getInstance() {
        return instance;
    }
    /**
     * Clears instance before finishing, so getInstance returns null immediately rather than only
     * after onDestroy runs. The transition runs after finish and plays no enter animation (0) and
     * the help_close exit animation.
     */
    private void closeHelp() {
        instance = null;
        finish();
        overridePendingTransition(0, AnimRes.help_close);
    }
    /**
     * Resizes the title bar, close button, category buttons and content panel from fixed base
     * sizes, then attaches the close handler. It must run after setContentView, because it reads
     * each view's existing LayoutParams.
     */
    private void layoutViews() {

        int topMargL = BaseActivity.scaleSize(50);

        LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.titleBar).getLayoutParams();
        currentParams.height = topMargL;
        BaseActivity.scaleTextSize(30, (TextView)findViewById(ResourceIds.titleText));

        // Close
        int buttonSizeL = BaseActivity.scaleSize(35);
        FrameLayout.LayoutParams currentParams_closeButton = (FrameLayout.LayoutParams) findViewById(ResourceIds.closeButton).getLayoutParams();
        currentParams_closeButton.height = buttonSizeL;
        currentParams_closeButton.width = buttonSizeL;
        // The margins keep a fixed proportion to the button size, using integer division: if
        // scaleSize(35) returned 70, the bottom margin would be 70*3/35 = 6 and the right margin
        // 70*7/35 = 14.
        currentParams_closeButton.bottomMargin = buttonSizeL * 3 / 35;
        currentParams_closeButton.rightMargin = buttonSizeL * 7 / 35;
        //
        // Categories
        LinearLayout.LayoutParams currentParams_radiogroup = (LinearLayout.LayoutParams) findViewById(ResourceIds.categoryGroup).getLayoutParams();
        currentParams_radiogroup.leftMargin = BaseActivity.scaleSize(10);
        //
        // radio buttons keep an 80 x 67 ratio
        int radioButtonHeightL = BaseActivity.scaleSize(67);
        // This LayoutParams object is edited in place and then set on the other three category
        // buttons. All four therefore share one instance, and a later change to it resizes every
        // category button.
        LinearLayout.LayoutParams currentParams_radioButton = (LinearLayout.LayoutParams) findViewById(ResourceIds.firstCategory).getLayoutParams();
        currentParams_radioButton.height = radioButtonHeightL;
        currentParams_radioButton.width = radioButtonHeightL * 80 / 67;
        currentParams_radioButton.bottomMargin = radioButtonHeightL * 5 / 67;
        //
        findViewById(ResourceIds.firstCategory).setPadding(BaseActivity.scaleSize(10), 0, BaseActivity.scaleSize(5), 0);
        BaseActivity.scaleTextSize(18, (TextView)findViewById(ResourceIds.firstCategory));
        findViewById(ResourceIds.secondCategory).setLayoutParams(currentParams_radioButton);
        findViewById(ResourceIds.secondCategory).setPadding(BaseActivity.scaleSize(10), 0, BaseActivity.scaleSize(5), 0);
        BaseActivity.scaleTextSize(18, (TextView)findViewById(ResourceIds.secondCategory));
        findViewById(ResourceIds.thirdCategory).setLayoutParams(currentParams_radioButton);
        findViewById(ResourceIds.thirdCategory).setPadding(BaseActivity.scaleSize(10), 0, BaseActivity.scaleSize(5), 0);
        BaseActivity.scaleTextSize(18, (TextView)findViewById(ResourceIds.thirdCategory));
        findViewById(ResourceIds.fourthCategory).setLayoutParams(currentParams_radioButton);
        findViewById(ResourceIds.fourthCategory).setPadding(BaseActivity.scaleSize(10), 0, BaseActivity.scaleSize(5), 0);
        BaseActivity.scaleTextSize(18, (TextView)findViewById(ResourceIds.fourthCategory));

        LinearLayout.LayoutParams currentParams_contentPanel = (LinearLayout.LayoutParams) findViewById(ResourceIds.contentPanel).getLayoutParams();
        // The negative left margin pulls the content panel slightly left, under the category
        // column.
        currentParams_contentPanel.setMargins(BaseActivity.scaleSize(-2), BaseActivity.scaleSize(10), BaseActivity.scaleSize(10), BaseActivity.scaleSize(10));
        findViewById(ResourceIds.contentPanel).setPadding(BaseActivity.scaleSize(10), BaseActivity.scaleSize(10), BaseActivity.scaleSize(10), BaseActivity.scaleSize(10));
        //
        findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Plays the click sound before closing, so the sound starts while the exit
                // transition runs.
                SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.playSound(SoundManager.secondSoundId);
                // Close
                closeHelp();
            }
        });
    }

    /**
     * Each inner array's position matches the section number passed to setItems. getView relies on
     * the order of strings inside sections 1 and 2 to pick heading rows. Adding, removing or
     * reordering strings here needs the matching index checks in getView changed as well.
     */
    private void setupSections() {
        final String [][] topics =
                {
                    {getString(StringRes.help_first_1), getString(StringRes.help_first_2)},
                    {getString(StringRes.help_second_title_1),
                    getString(StringRes.help_second_1), getString(StringRes.help_second_2), getString(StringRes.help_second_title_2), getString(StringRes.help_second_3),
                    getString(StringRes.help_second_title_3), getString(StringRes.help_second_4), getString(StringRes.help_second_5)},
                    {getString(StringRes.help_third_title_1),
                    getString(StringRes.help_third_1), getString(StringRes.help_third_2), getString(StringRes.help_third_3), getString(StringRes.help_third_4),
                    getString(StringRes.help_third_5), getString(StringRes.help_third_6), getString(StringRes.help_third_7), getString(StringRes.help_third_8),getString(StringRes.help_third_9),
                    getString(StringRes.help_third_title_2),
                    getString(StringRes.help_third_10), getString(StringRes.help_third_11), getString(StringRes.help_third_12), getString(StringRes.help_third_13),
                    getString(StringRes.help_third_14), getString(StringRes.help_third_15), getString(StringRes.help_third_16), getString(StringRes.help_third_17)
                    },
                    {getString(StringRes.help_fourth_1), getString(StringRes.help_fourth_2), getString(StringRes.help_fourth_3)}
                };

        final ListView listView = (ListView) findViewById(ResourceIds.list);
        // The adapter's section field defaults to 0, which matches topics[0]. The first category
        // therefore renders correctly before any radio change.
        listView.setAdapter(new HelpTopicAdapter(this, topics[0]));
        listView.setSelection(0);

        RadioGroup radioGroup = (RadioGroup) findViewById(ResourceIds.categoryGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                                  @Override
                                                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                      // checkedId is the RadioButton selected
                                                      SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                                                      soundManager.playSound(SoundManager.secondSoundId);

                                                      // Each branch replaces both the strings and the
                                                      // section number together, then scrolls back to the
                                                      // top. If the id matches no category, the click
                                                      // sound still plays but the list is unchanged.
                                                      if (checkedId == ResourceIds.firstCategory) {
                                                          ((HelpTopicAdapter)listView.getAdapter()).setItems(topics[0], 0);
                                                          listView.setSelection(0);
                                                      } else if (checkedId == ResourceIds.secondCategory) {
                                                          ((HelpTopicAdapter)listView.getAdapter()).setItems(topics[1], 1);
                                                          listView.setSelection(0);
                                                      } else if (checkedId == ResourceIds.thirdCategory) {
                                                          ((HelpTopicAdapter)listView.getAdapter()).setItems(topics[2], 2);
                                                          listView.setSelection(0);
                                                      } else if (checkedId == ResourceIds.fourthCategory) {
                                                          ((HelpTopicAdapter)listView.getAdapter()).setItems(topics[3], 3);
                                                          listView.setSelection(0);
                                                      }
                                                  }
                                              }
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 26 and above, the overlay style is applied to the theme before super.onCreate and
        // setContentView, so the inflated views pick it up.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(StyleRes.overlay_style, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_help);

        instance = this;

        // Records whether music was playing when help was opened. It defaults to false when the
        // extra is missing.
        isPlaying = getIntent().getBooleanExtra("isplaying", false);

        setupSections();
        layoutViews();
        
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When shouldSkipResume reports true, the method returns early and music is not resumed.
        if (shouldSkipResume())  return;


        // Music is resumed only when the caller said it was playing.
        if (isPlaying) {
            SoundManager soundManager = SoundManager.getInstance(this);
            soundManager.resumeMusic();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so a newer help
        // screen created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Inner (non-static) adapter, so it can call the activity's scaleSize, scalePadding and
     * getResources. It holds the current category's strings together with the section number that
     * controls row styling.
     */
    public class HelpTopicAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList items;
        private Context context;
        private int section = 0;

        HelpTopicAdapter(Activity activity, String [] items) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            // Copies the array into a new list, so later changes to the caller's array are not
            // seen.
            this.items = new ArrayList<String>(Arrays.asList(items));
        }

        /**
         * The section must match the array passed in. Otherwise getView treats the wrong indices
         * as headings, or, for a section above 3, shows every row blank.
         */
        void setItems(String [] items, int section) {
            this.section = section;
            this.items = new ArrayList<String>(Arrays.asList(items));
            this.notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) { return false; }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. Nothing here looks items up by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {

            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(LayoutRes.help_row, null, false);

            TextView topic = view.findViewById(ResourceIds.rowTitle);
            ImageView bullet = view.findViewById(ResourceIds.rowBullet);
            LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.rowBullet).getLayoutParams();
            int imageSize = scaleSize(10);
            currentParams.width =  imageSize;
            currentParams.height = imageSize;
            // The bullet's top margin is one fifth of its size: if scaleSize(10) returned 20, the
            // margin would be 20*2/10 = 4.
            currentParams.topMargin = imageSize * (int)(2) / (int)(10);;
            
            TextView description = view.findViewById(ResourceIds.rowText);
            description.setPadding(scalePadding(7), 0, scalePadding(7), scaleSize(5));
            BaseActivity.scaleTextSize(14, description);
            description.setLineSpacing(0, 1.2f);
            description.setGravity(Gravity.START);
            description.setTextColor(getResources().getColor(ColorRes.help_text));

            ((LinearLayout.LayoutParams) view.findViewById(ResourceIds.rowTitle).getLayoutParams()).topMargin = BaseActivity.scaleSize(5);
            ((LinearLayout.LayoutParams) view.findViewById(ResourceIds.rowTitle).getLayoutParams()).bottomMargin = BaseActivity.scaleSize(3);
            BaseActivity.scaleTextSize(16, topic);

            topic.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            bullet.setVisibility(View.GONE);

            // Sections 0 and 3 have no headings, so every row is a bullet plus text.
            if (section == 0) {
                description.setVisibility(View.VISIBLE);
                bullet.setVisibility(View.VISIBLE);
                description.setText((String) items.get(i));

            } else if (section == 1) {
                // These indices are the heading positions in topics[1]. Heading rows show only the
                // title view, with no bullet.
                if (i == 0 || i == 3 || i == 5) { // titles

                    description.setVisibility(View.GONE);
                    bullet.setVisibility(View.GONE);
                    topic.setVisibility(View.VISIBLE);
                    topic.setText((String) items.get(i));

                } else {

                    description.setVisibility(View.VISIBLE);
                    bullet.setVisibility(View.VISIBLE);
                    description.setText((String) items.get(i));

                }

            } else if (section == 2) {

                // These indices are the heading positions in topics[2].
                if (i == 0 || i == 10) { // titles

                    description.setVisibility(View.GONE);
                    bullet.setVisibility(View.GONE);
                    topic.setVisibility(View.VISIBLE);
                    topic.setText((String) items.get(i));

                } else {

                    description.setVisibility(View.VISIBLE);
                    bullet.setVisibility(View.VISIBLE);
                    description.setText((String) items.get(i));
                }

            } else if (section == 3) {

                description.setVisibility(View.VISIBLE);
                bullet.setVisibility(View.VISIBLE);
                description.setText((String) items.get(i));
            }

            return view;
        }
    }
}
