/*
 * Shows a fixed-size dialog that lists four localized shop instructions and closes with a dismiss
 * button. setupList fills a ListView through InstructionAdapter. layoutViews then scales the
 * dialog, list and button and attaches the dismiss handler. The adapter reuses the help row layout
 * and places a fixed heading above the first instruction.
 */
package com.brasanex.cribbage;

import app.ids.AnimRes;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cards.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

public class InstructionShop extends BaseActivity {

    /**
     * Scales each piece from its base size and keeps the design proportions. The dialog stays
     * 500:308, the list 430:190 and the button 85:39. Integer division truncates each derived
     * size, for example a scaled height of 616 gives a dialog width of 616*500/308 = 1000.
     */
    private void layoutViews() {

        // scale size of dialog box
        int dialogSizeL = BaseActivity.scaleSize(308);
        FrameLayout.LayoutParams currentParams_dialog = (FrameLayout.LayoutParams) findViewById(ResourceIds.dialogBox).getLayoutParams();
        currentParams_dialog.height = dialogSizeL;
        currentParams_dialog.width = dialogSizeL * 500 / 308;

        ((FrameLayout.LayoutParams) findViewById(ResourceIds.dialogTitle).getLayoutParams()).topMargin = BaseActivity.scaleSize(13);
        BaseActivity.scaleTextSize(32, (TextView)findViewById(ResourceIds.dialogTitle));

        // scale size of list container
        int listSizeL = BaseActivity.scaleSize(235);
        FrameLayout.LayoutParams currentParams_listview = (FrameLayout.LayoutParams) findViewById(ResourceIds.listContainer).getLayoutParams();
        currentParams_listview.height = listSizeL;
        // The top margin stays 20/235 of the container height: if scaleSize(235) returned 470, the
        // margin would be 40.
        currentParams_listview.topMargin = listSizeL * (int)(20) / (int)(235);

        // scale size of listview
        int listViewSizeL = BaseActivity.scaleSize(190);
        LinearLayout.LayoutParams currentParams_listview2 = (LinearLayout.LayoutParams) findViewById(ResourceIds.list).getLayoutParams();
        currentParams_listview2.height = listViewSizeL;
        currentParams_listview2.width = listViewSizeL * (int)(430) / (int)(190);
        ((ListView)findViewById(ResourceIds.list)).setPadding(BaseActivity.scaleSize(5), BaseActivity.scaleSize(5), BaseActivity.scaleSize(5), BaseActivity.scaleSize(5));

        // Button size
        int buttonHeightL = BaseActivity.scaleSize(39);
        LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) findViewById(ResourceIds.dismissButton).getLayoutParams();
        currentParams.height = buttonHeightL;
        currentParams.width = buttonHeightL * (int)(85) / (int) (39);
        currentParams.topMargin = buttonHeightL * (int) (5) / (int) (39);

        BaseActivity.scaleTextSize(20, (TextView)findViewById(ResourceIds.dismissButton));

        // Plays the click sound, then finishes with no enter animation and the shop_close exit
        // animation.
        findViewById(ResourceIds.dismissButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                SoundManager soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.playSound(SoundManager.secondSoundId);

                // close the screen
                finish();
                overridePendingTransition(0, AnimRes.shop_close);
            }
        });
    }

    private void setupList() {
        // Holds a single section of four strings. Section 0 is the only one the adapter renders.
        String [][] data = { {getString(StringRes.shop_instruction_1), getString(StringRes.shop_instruction_2), getString(StringRes.shop_instruction_3), getString(StringRes.shop_instruction_4)} };

        final ListView listView = (ListView) findViewById(ResourceIds.list);
        listView.setAdapter(new InstructionAdapter(this, data[0]));
        listView.setSelection(0);
        ((InstructionAdapter)listView.getAdapter()).setItems(data[0], 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 26 and above, the overlay style is applied to the theme before super.onCreate and
        // setContentView, so the inflated layout picks it up.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(StyleRes.overlay_style, true);
        }

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_instruction_shop);

        setupList();
        layoutViews();
    }

    /**
     * Inner adapter whose row styling depends on the section number passed with the strings. Only
     * section 0 produces visible text.
     */
    public class InstructionAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList items;
        private Context context;
        private int section = 0;

        InstructionAdapter(Activity activity, String [] items) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
            this.items = new ArrayList<String>(Arrays.asList(items));
        }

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
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {

            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
            view = inflater.inflate(LayoutRes.help_row, null, false);

            LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.rowBullet).getLayoutParams();
            // The bullet keeps a 23:11 width-to-height ratio. Its top margin is one eleventh of
            // its height, so a scaled height of 22 gives a width of 46 and a margin of 2.
            currentParams.width =  scaleSize(11) * 23 / 11;
            currentParams.height = scaleSize(11);
            currentParams.topMargin = scaleSize(11)/(11);

            TextView topic = (TextView)view.findViewById(ResourceIds.rowTitle);
            TextView description = (TextView)view.findViewById(ResourceIds.rowText);

            topic.setVisibility(View.GONE);
            description.setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) topic.getLayoutParams()).bottomMargin = BaseActivity.scaleSize(4);
            BaseActivity.scaleTextSize(12, description);

            if (section == 0) {

                // Only the first row gets the fixed greeting heading, drawn larger and padded on
                // the left. Every row in section 0 then shows its instruction text.
                if (i == 0) {
                    topic.setVisibility(View.VISIBLE);
                    topic.setText("Dear Player,");
                    topic.setGravity(Gravity.NO_GRAVITY);
                    topic.setPadding(scaleSize(6), 0, 0, 0);
                    BaseActivity.scaleTextSize(18, topic);
                }

                description.setVisibility(View.VISIBLE);
                description.setText((String) items.get(i));
            }

            return view;
        }
    }
}
