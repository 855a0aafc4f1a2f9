/*
 * Shows a modal grid of other games, fetched as JSON from a remote file, where each row has a
 * button that opens the game or its store page. The constructor queues a Volley request on a queue
 * that all instances share, then builds and shows the dialog. When the response arrives, loadGames
 * parses it into GameEntry objects and hands them to a GameListAdapter bound to the grid. Every
 * size in the layout comes from scale, so the popup keeps its proportions at any screen height.
 * Callers may chain setPrimaryButton and setSecondaryButton after construction, because the dialog
 * already exists by then.
 */
package Popup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cards.GameUtils;
import app.cards.SoundManager;
import app.cards.TextBannerAnimator;
import app.cards.TimerCallback;
import app.ids.AnimRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brasanex.cribbage.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;

public class MoreGamesPopup
{
    /**
     * Time of the last accepted primary or secondary tap, in elapsedRealtime milliseconds. Both
     * buttons share it, so a tap on either one blocks the other for 700 ms.
     */
    private long lastClickTime = 0;

    private Activity activity;

    private boolean showOnCreate;

    /**
     * Assigned by showDialog. The response callbacks, loadGames and both button setters look up
     * their views through it.
     */
    private Dialog dialog;

    /**
     * Static, so one Volley queue serves every popup and is built only once, on first use.
     */
    private static RequestQueue requestQueue;


    /**
     * Starts the fetch, then builds and shows the dialog. Volley delivers responses on the main
     * thread after this constructor has returned, so dialog is already assigned when the listeners
     * run.
     */
    public MoreGamesPopup(Activity activity, boolean showOnCreate)
    {
        this.activity = activity;

        this.showOnCreate = showOnCreate;

        try
        {
            // Method 0 is a GET. The body is read as plain text and parsed into a JSONObject in
            // the listener.
            StringRequest jsonObjectRequest = new StringRequest(0, "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/apps%2Fcom.example.cribbage.json?alt=media&token=YOUR_ACCESS_TOKEN", new Response.Listener()
            {
                @Override
                public void onResponse(Object response)
                {
                    String responseOutput = (String) response;

                    try
                    {
                        JSONObject jsonObject = new JSONObject(responseOutput);

                        loadGames(jsonObject);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();

                        // A malformed body leaves the loading indicator visible and shows the
                        // parser's message as a banner over the popup window.
                        new TextBannerAnimator(activity, dialog.getWindow(), new ArrayList<String>()
                        {{
                            add(e.getMessage());
                        }}, null);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network and HTTP failures are reported the same way, using the Volley error
                    // message.
                    new TextBannerAnimator(activity, dialog.getWindow(), new ArrayList<String>()
                    {{
                        add(error.getMessage());
                    }}, null);
                }
            });

            // Creates the shared queue lazily from the application context rather than from this
            // activity.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());

            requestQueue.add(jsonObjectRequest);

            loadGames(new JSONObject());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        showDialog();
    }


    /**
     * Tries the store app's market URI first and falls back to the web details page when no
     * activity handles it. With no network it only shows a banner and cancels the whole popup.
     */
    private void openStore(String pack, Activity activity)
    {
        if (isNetworkAvailable(activity.getApplicationContext()))
        {
            // Raised before leaving for the store and lowered again only when neither intent finds
            // a handler.
            GameUtils.isSoundOn = true;

            try
            {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
            }
            catch (android.content.ActivityNotFoundException anfe)
            {
                try
                {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
                }
                catch (android.content.ActivityNotFoundException anfe2)
                {
                    GameUtils.isSoundOn = false;
                }
            }
        }
        else
        {
            new TextBannerAnimator(activity, dialog.getWindow(), new ArrayList<String>()
            {{
                add(activity.getString(StringRes.noInternetMessage));
            }}, null);

            dialog.cancel();
        }
    }

    /**
     * Expects an object shaped like {"apps":[{"id":..,"name":..,"icon":..}]}, with keys taken from
     * GameJsonKey. A missing key throws JSONException before the adapter is set, so one bad entry
     * drops the whole list and the indicator stays visible. An empty array gives an empty grid and
     * hides the indicator.
     */
    private void loadGames(JSONObject response) throws JSONException
    {
        ArrayList<GameEntry> list = new ArrayList<>();

        JSONArray jsonArray = response.getJSONArray(GameJsonKey.list.getKey());

        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            list.add(new GameEntry(jsonObject.getString(GameJsonKey.pkg.getKey()), jsonObject.getString(GameJsonKey.title.getKey()), jsonObject.getString(GameJsonKey.icon.getKey())));
        }

        // A new adapter is built for each load. It ignores data-set observers, so setting a new
        // adapter is the only way the grid changes.
        GameListAdapter gameListAdapter = new GameListAdapter(list);

        ((GridView) (dialog.findViewById(ResourceIds.gridMoreGames))).setAdapter(gameListAdapter);

        // Hidden only after the adapter is in place.
        dialog.findViewById(ResourceIds.progressLoading).setVisibility(View.GONE);
    }


    /**
     * Builds the dialog and sizes each view from design units through scale. Each block computes
     * one base size and derives the other dimensions as fixed ratios of it, so the shapes hold
     * even though the base is truncated.
     */
    private void showDialog()
    {
        SoundManager sound = SoundManager.getInstance(activity);

        this.dialog = new Dialog(activity, StyleRes.popupTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.popupMoreGames);
        // Back presses and outside touches do not close the popup. Only the close button or a
        // button set through the setters does.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = StyleRes.moreGamesAnimation;

        // Example: with a screen height of 1080 and an adjusted height of 720, baseSize is 462.
        // That gives a 750 × 462 frame (ratio 500:308) and margins of 462*13/308 = 19 after
        // truncation.
        int baseSize = scale(308);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.frameMoreGames).getLayoutParams();
        layoutParams.width = baseSize * 500 / 308;
        layoutParams.height = baseSize;

        int cardMargin = baseSize * 13 / 308;

        layoutParams.setMargins(cardMargin, cardMargin, cardMargin, cardMargin);

        // The inner list frame keeps a 450:230 ratio and a top margin of 20/230 of its height.
        // cardMargin is reused here as its padding.
        baseSize = scale(230);
        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.frameGameList).getLayoutParams();
        layoutParams.width = baseSize * 450 / 230;
        layoutParams.height = baseSize;
        layoutParams.topMargin = baseSize * 20 / 230;
        cardMargin = baseSize * 5 / 230;

        dialog.findViewById(ResourceIds.frameGameList).setPadding(cardMargin, cardMargin, cardMargin, cardMargin);

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.textTitle).getLayoutParams();
        layoutParams.topMargin = scale(18);

        BaseActivity.setScaledTextSize(25, (TextView) dialog.findViewById(ResourceIds.textTitle));

        baseSize = scale(46);
        LinearLayout.LayoutParams layoutParamsLinear = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.buttonSecondary).getLayoutParams();
        // cardMargin is reassigned to 3/46 of the button height, so the primary button below gets
        // the same top margin and both buttons line up.
        layoutParamsLinear.topMargin = cardMargin = baseSize * 3 / 46;
        layoutParamsLinear.width = baseSize * 100 / 46;
        layoutParamsLinear.height = baseSize;

        BaseActivity.setScaledTextSize(16, (TextView) dialog.findViewById(ResourceIds.buttonSecondary));

        layoutParamsLinear = (LinearLayout.LayoutParams) dialog.findViewById(ResourceIds.buttonPrimary).getLayoutParams();
        // The primary button is 140 units wide against 100 for the secondary one, and sits 10
        // units to its right.
        layoutParamsLinear.width = baseSize * 140 / 46;
        layoutParamsLinear.topMargin = cardMargin;
        layoutParamsLinear.leftMargin = baseSize * 10 / 46;
        layoutParamsLinear.height = baseSize;

        BaseActivity.setScaledTextSize(16, (TextView) dialog.findViewById(ResourceIds.buttonPrimary));

        baseSize = scale(45);
        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(ResourceIds.buttonClose).getLayoutParams();
        layoutParams.height = baseSize;
        layoutParams.width = baseSize;
        // Plays the click sound and cancels the popup. No callback runs, unlike the primary and
        // secondary buttons.
        dialog.findViewById(ResourceIds.buttonClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sound.playSound(SoundManager.secondSoundId);

                dialog.cancel();
            }
        });

        // Avoids showing over an activity that is finishing, and avoids showing twice.
        if ((!activity.isFinishing() && !dialog.isShowing()))
        {
            // The window stays non-focusable while it appears and gets the activity's system UI
            // flags copied before focus is allowed. This way, showing the dialog does not bring
            // back bars the activity has hidden.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            dialog.show();

            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Plays the popup entry animation for the activity transition; 0 means no exit
            // animation.
            activity.overridePendingTransition(AnimRes.popupEnter, 0);
        }
    }

    // Installed-app detection is disabled; every game is reported as not installed.
    private static boolean isAppInstalled(String uri, Context context)
    {
        return false;
    }


    /**
     * Starts the package's launch intent. launchAppOrStore treats any exception thrown here as a
     * signal to open the store instead.
     */
    private void launchApp(String pack, Activity activity)
    {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(pack));
    }

    /**
     * A network that is still connecting counts as available. With no active network the info is
     * null and the result is false.
     */
    private boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Opens an installed game, falling back to its store page on any exception.
     */
    private void launchAppOrStore(String pack, Activity activity)
    {
        try
        {
            launchApp(pack, activity);
        }
        catch (Exception e)
        {
            openStore(pack, activity);
        }
    }


    /**
     * Converts a design size to pixels for the current screen height. Multiplying before dividing
     * keeps precision, and the result is truncated. Example: screen height 1080 and adjusted
     * height 720 give scale(46) = 1080*46/720 = 69.
     */
    public int scale(int size)
    {
        return (GamePreferences.getScreenHeight() * size) / GameUtils.getInstance().getAdjustedHeight();
    }


    /**
     * Shows the primary button with the given text and returns this for chaining. A tap plays the
     * click sound, dismisses the popup if it is still showing, then runs callback.onStart when a
     * callback was given.
     */
    public MoreGamesPopup setPrimaryButton(String text, final TimerCallback callback)
    {
        dialog.findViewById(ResourceIds.buttonPrimary).setVisibility(View.VISIBLE);

        ((TextView) dialog.findViewById(ResourceIds.buttonPrimary)).setText(String.valueOf(text));
        dialog.findViewById(ResourceIds.buttonPrimary).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: after an accepted tap at 1000 ms, a tap at 1500 ms is only 500 ms later
                // and returns early, while one at 1800 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700)
                    return;

                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                if (!activity.isFinishing() && dialog.isShowing())
                    dialog.dismiss();

                if (callback != null)
                    callback.onStart();
            }
        });

        return this;
    }

    /**
     * Works like setPrimaryButton but also hides the close button, leaving the secondary button as
     * the way out without the primary action.
     */
    public MoreGamesPopup setSecondaryButton(String text, final TimerCallback callback)
    {
        dialog.findViewById(ResourceIds.buttonSecondary).setVisibility(View.VISIBLE);
        dialog.findViewById(ResourceIds.buttonClose).setVisibility(View.GONE);

        ((TextView) dialog.findViewById(ResourceIds.buttonSecondary)).setText(String.valueOf(text));
        dialog.findViewById(ResourceIds.buttonSecondary).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700)
                    return;

                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                if (!activity.isFinishing() && dialog.isShowing())
                    dialog.dismiss();

                if (callback != null)
                    callback.onStart();
            }
        });

        return this;
    }


    /**
     * One game from the JSON list. The constructor takes title before icon, so the argument order
     * matters when building entries.
     */
    static class GameEntry
    {
        String packageName;
        String iconUrl;
        String title;


        GameEntry(String pkg, String title, String icon)
        {
            this.packageName = pkg;
            this.iconUrl = icon;
            this.title = title;
        }

        public String getIconUrl()
        {
            return iconUrl;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public String getTitle()
        {
            return title;
        }
    }

    /**
     * Maps each field the loader reads to its JSON key: the array under "apps", then "id", "name"
     * and "icon" within each entry.
     */
    public enum GameJsonKey
    {
        list("apps"),
        pkg("id"),
        title("name"),
        icon("icon");

        String key;

        GameJsonKey(String key)
        {
            this.key = key;
        }

        public String getKey()
        {
            return key;
        }
    }


    /**
     * Implements ListAdapter directly over a fixed list. Observer registration does nothing, so
     * the grid is never told about changes. Every item reports disabled, so the rows themselves
     * ignore taps and only each row's install button responds.
     */
    class GameListAdapter implements ListAdapter
    {
        LayoutInflater inflater;
        ArrayList items;
        /**
         * Scratch value for the size currently being applied in getView. It carries nothing
         * between calls.
         */
        int lastSize;


        public GameListAdapter(ArrayList items)
        {
            this.inflater = LayoutInflater.from(activity);

            this.items = items;
        }


        @Override
        public void registerDataSetObserver(DataSetObserver dataSetObserver)
        {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver dataSetObserver)
        {
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        /**
         * Reuses a recycled row and its tagged ViewHolder when one is given; otherwise it inflates
         * a new row and tags it with a fresh holder. All sizes are reapplied on every bind, so
         * recycled and new rows look the same.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {
            ViewHolder holder;

            if (view == null)
            {
                holder = new ViewHolder();

                view = inflater.inflate(LayoutRes.itemMoreGames, null);

                holder.iconView = view.findViewById(ResourceIds.imageGameIcon);
                holder.titleView = view.findViewById(ResourceIds.textGameName);
                holder.progressBar = view.findViewById(ResourceIds.progressGameIcon);

                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            FrameLayout.LayoutParams layoutParamsFrame;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(ResourceIds.layoutGameItem).getLayoutParams();
            params.height = scale(65);
            params.setMargins(scale(5), 0, scale(5), scale(5));

            layoutParamsFrame = (FrameLayout.LayoutParams) holder.iconView.getLayoutParams();

            // Example: with scale(46) = 69, the icon is 69 × 69, with a left margin of 69*7/46 =
            // 10 and a top margin of 69*2/46 = 3.
            lastSize = scale(46);

            layoutParamsFrame.height = layoutParamsFrame.width = lastSize;
            layoutParamsFrame.leftMargin = lastSize * 7 / 46;
            layoutParamsFrame.topMargin = lastSize * 2 / 46;

            layoutParamsFrame = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.frameGameIcon).getLayoutParams();

            lastSize = scale(50);

            layoutParamsFrame.height = layoutParamsFrame.width = lastSize;
            layoutParamsFrame.leftMargin = lastSize * 5 / 50;

            layoutParamsFrame = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.progressGameIcon).getLayoutParams();

            lastSize = scale(30);

            layoutParamsFrame.height = layoutParamsFrame.width = lastSize;
            layoutParamsFrame.leftMargin = lastSize * 2 / 30;

            layoutParamsFrame = (FrameLayout.LayoutParams) holder.titleView.getLayoutParams();
            layoutParamsFrame.topMargin = scale(8);
            layoutParamsFrame.leftMargin = scale(5);
            BaseActivity.setScaledTextSize(13, holder.titleView);
            holder.titleView.setText(((GameEntry) items.get(position)).getTitle());

            layoutParamsFrame = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.textGameInfo).getLayoutParams();
            layoutParamsFrame.topMargin = scale(25);
            layoutParamsFrame.leftMargin = scale(5);

            BaseActivity.setScaledTextSize(13, (TextView) view.findViewById(ResourceIds.textGameInfo));

            layoutParamsFrame = (FrameLayout.LayoutParams) view.findViewById(ResourceIds.buttonInstall).getLayoutParams();

            int buttonSize = scale(37);

            layoutParamsFrame.height = buttonSize;
            layoutParamsFrame.width = buttonSize * 80 / 37;
            layoutParamsFrame.rightMargin = buttonSize * 3 / 37;
            layoutParamsFrame.bottomMargin = buttonSize * 2 / 37;

            BaseActivity.setScaledTextSize(13, (TextView) view.findViewById(ResourceIds.buttonInstall));

            ((TextView) view.findViewById(ResourceIds.buttonInstall)).setText(isAppInstalled(((GameEntry) items.get(position)).getPackageName(), activity) ? "OPEN" : "INSTALL");

            // Icons load only while the popup is showing and its activity is alive. Otherwise the
            // row keeps its progress bar.
            if (!activity.isFinishing() && dialog != null && dialog.isShowing())
            {
                // Final copy of the holder, for use inside the Glide listener.
                ViewHolder finalHolder = holder;
                Glide.with(activity)
                        .load(((GameEntry) items.get(position)).getIconUrl())
                        .listener(new RequestListener()
                        {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource)
                            {
                                // Returning false lets Glide handle the failure itself. The
                                // progress bar stays visible for icons that fail.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
                            {
                                // Returning false here still lets Glide place the image into
                                // iconView.
                                finalHolder.progressBar.setVisibility(View.GONE);

                                return false;
                            }
                        })
                        .into(holder.iconView);
            }

            ((TextView) view.findViewById(ResourceIds.buttonInstall)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SoundManager.getInstance(activity).playSound(SoundManager.secondSoundId);

                    // position is captured on each bind, so a recycled row gets a fresh listener
                    // for its new entry.
                    launchAppOrStore(((GameEntry) items.get(position)).getPackageName(), activity);
                }
            });

            return view;
        }

        @Override
        public int getItemViewType(int i)
        {
            return 0;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public boolean isEmpty()
        {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return false;
        }

        @Override
        public boolean isEnabled(int i)
        {
            return false;
        }


        /**
         * Caches the row's views so a recycled row skips looking them up again.
         */
        class ViewHolder
        {
            ImageView iconView;
            TextView titleView;

            ProgressBar progressBar;
        }
    }
}
