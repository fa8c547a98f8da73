/*
 * Runs a sorting screen where the user files each pending contact into one of four squares (cold,
 * hot, unworkable, skip) by dragging a card or tapping a square. onStart loads contacts in the
 * background and keeps only those with status 0. getContactInfo then fills the card for
 * contactArrayList at currentIndex. The touch listener moves the card inside a square play area
 * and tracks activeZone. On release or tap, the contact's status is saved, currentIndex advances
 * and gravityAnimation runs; DropAnimationListener then recentres the card and shows the next
 * contact. Hot sorts are also counted per session, and after ten a dialog appears.
 */
package com.callatro.prospector.prospectorV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.AbstractProspectorGameFragment;
import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;
import com.callatro.prospector.contact.EmailAddress;
import com.callatro.prospector.contact.PhoneNumber;
import com.callatro.webservice.OnVolleyInteractionListener;

import java.util.ArrayList;

/**
 * The host activity must implement OnProspectorInteractionListener, which onAttach checks. The
 * application object must implement OnVolleyInteractionListener, because onCreate casts to it.
 */
public class ProspectorGameFragmentV2 extends AbstractProspectorGameFragment {

    private static final String TAG = "ProspectorGameFragmeV2";
    /**
     * Set in onAttach and used for every fragment swap, from the toolbar and from the dialogs.
     */
    private OnProspectorInteractionListener mListener;
    int statusBarOffset = 0;
    PointF downPT = new PointF(); // Record Touch Position When Pressed Down
    PointF startPT = new PointF(); // Record Start Position of the draggable layout
    /**
     * Finger offset from downPT on the latest move event, measured in the card's own coordinates.
     */
    PointF movePT = new PointF();
    /**
     * Point tested against the four zone rectangles on each move: the card's position before this
     * event's update, plus half a square side on each axis.
     */
    PointF midPT = new PointF();
    /**
     * Position the card would take before it is clamped to the play-area bounds.
     */
    PointF targetPT = new PointF();
    /**
     * The four bounds are filled in onCreateView. x runs from 0 to the screen width, and y runs
     * from 0 to that same width, so the play area is a square.
     */
    int minX;
    int minY;
    int maxX;
    int maxY;
    private static final String CURRENT_INDEX_SHARED_PREF_KEY = "PROSPECTOR_GAME_CURRENT_INDEX";
    /**
     * Number of hot sorts in one session at which incrementHotCount shows the work-prospects
     * dialog, while mLimitHotSwipes is true.
     */
    private static final int MAX_HOT_SWIPE_COUNT = 10;
    private static final long POP_UP_ANIMATION_DURATION = 500;
    private static final long DROP_ANIMATION_DURATION = 500;
    private static final double DRAGGABLE_VIEW_SCALING_FACTOR = 0.9;
    /**
     * Zone ids are kept apart from the saved status codes. Cold zone 0 writes status 1, hot 1
     * writes 2, unworkable 2 writes 3, and skip 3 writes 0. Neutral 4 writes nothing.
     */
    private static final int COLD_ZONE = 0;
    private static final int HOT_ZONE = 1;
    private static final int UNWORKABLE_ZONE = 2;
    private static final int SKIP_ZONE = 3;
    private static final int NEUTRAL_ZONE = 4;
    /**
     * Each zone's inner edges are pulled back from the centre lines by this share of squareSide.
     * With squareSide 540, that is 54 px, which leaves a 108 px dead band between neighbouring
     * zones.
     */
    private static final float NEUTRAL_ZONE_SIZE_FACTOR = 0.1f;
    /**
     * The highlighted square is drawn at 0.75 alpha with no tint, while tintAllSquares darkens the
     * other three at full alpha.
     */
    private static final float ACTIVE_SELECTION_SQUARE_ALPHA = 0.75f;
    private static final float NORMAL_SELECTION_SQUARE_ALPHA = 1.0f;
    RelativeLayout.LayoutParams relParams;
    /**
     * Stays null until the background load in onStart finishes, and the touch and click handlers
     * return early until then. Once loaded, it holds only contacts whose status was 0 at load
     * time.
     */
    public ArrayList<Contact> contactArrayList;

    /**
     * Half the screen width, so each row of two squares fills the width exactly.
     */
    int squareSide;

    RelativeLayout draggableLayout;
    View _view;

    TextView contactName;
    /**
     * The card is 90% of a square side. With squareSide 540, that is (int)(540 * 0.9) = 486.
     */
    int draggableWidth;
    int draggableHeight;

    SimpleDraweeView userImage;
    ImageView selectedTypeImage;

    /**
     * Top-left position that centres the card in the play area. DropAnimationListener moves the
     * card back here after each animation.
     */
    float imageCenteredX;
    float imageCenteredY;

    ImageView coldSort;
    ImageView hotSort;
    ImageView unworkableSort;
    ImageView skipSort;

    public int mSessionHotCount = 0;
    private boolean mLimitHotSwipes;

    /**
     * Hit rectangles in the parent's pixel coordinates. They are compared with midPT during a drag
     * and never change after onCreateView.
     */
    Rect coldZone;
    Rect hotZone;
    Rect unworkableZone;
    Rect skipZone;
    /**
     * Holds one of the zone constants. Set on every touch event and on every square tap, then read
     * by ACTION_UP and by DropAnimationListener to choose between recentring and loading the next
     * contact.
     */
    int activeZone;
    SoundPool soundPool;
    /**
     * Status code written by the latest sort, as mapped in the comment above COLD_ZONE.
     */
    int newStatus;
    public boolean gettingContacts;
    private boolean muted;
    boolean lastSortUndone = false;
    /**
     * Doubles as the count of contacts sorted in this list. It is advanced right after each save
     * and before the animation, decremented by undoLastSort, and reset to 0 on load and when
     * getContactInfo passes the end.
     */
    int currentIndex= 0; // this will always get current prospect
    private int soundCold;
    private int soundHot;
    private int soundUnworkable;
    private int soundSkip;

    /**
     * The bundle is empty, and nothing else in this class reads the arguments.
     */
    public static ProspectorGameFragmentV2 newInstance() {
        ProspectorGameFragmentV2 frag = new ProspectorGameFragmentV2();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a clearer message if the host activity cannot receive navigation
        // requests.
        try {
            mListener = (OnProspectorInteractionListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnProspectorInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //sends page view event
        ((OnVolleyInteractionListener) getActivity().getApplication()).sendPageFromLibrary("Prospector-SortProspects");
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Volume is the current music-stream level as a share of its maximum; for example, 9 of 15
        // gives 0.6. It is computed once here and captured by the listeners, so later volume
        // changes do not reach the sound effects played by this view.
        float actualVolume = (float) ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final float volume = actualVolume / maxVolume;
        // Holds the "muted" flag and the tutorial page; onPrepareOptionsMenu reads the same
        // default preferences.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        _view = inflater.inflate(R.layout.fragment_prospector_game_v2, container, false);
        // set up Toolbar here
        Toolbar toolbar = (Toolbar) _view.findViewById(R.id.prospectorSortToolbar);
        // Without this toolbar the layout still works, but there is no back arrow and no overflow
        // menu.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            toolbar.setTitle(null);
            toolbar.setNavigationIcon(R.drawable.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back swaps in the home fragment without a back-stack entry, so the
                    // back key does not return to this screen.
                    mListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
                }
            });
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each branch handles one overflow item. Undo changes the current card, resync
                    // opens settings with a back-stack entry, and replay-help restarts the
                    // tutorial.
                    if (item.getItemId() == R.id.undo_last_sort) {
                        undoLastSort();
                    } else if (item.getItemId() == R.id.resync_prospects) {
                        mListener.replaceFragmentAddBackstack(ProspectorSettingsFragmentV2.newInstance("", ""));
                    } else if (item.getItemId() == R.id.mute_unmute) {
                        // Flips the field and persists it, so the next onPrepareOptionsMenu, which
                        // copies the preference back into muted, agrees with it.
                        if (!muted) {
                            muted = true;
                            prefs.edit().putBoolean("muted",true).apply();
                        } else {
                            muted = false;
                            prefs.edit().putBoolean("muted",false).apply();
                        }
                        getActivity().supportInvalidateOptionsMenu(); // redraws action bar

                    } else if (item.getItemId() == R.id.replay_help){
                        SharedPreferences.Editor editor = prefs.edit();
                        // Resetting the page to 0 makes the tutorial start from its first page.
                        editor.putInt("CurrentTutorialPage", 0);
                        editor.apply();

                        mListener.replaceFragmentNoBackstack(ProspectorTutorialV2.newInstance());
                    }
                    // Returning false reports the item as not consumed by this listener.
                    return false;
                }
            });
        }

        ImageView callThemIcon = (ImageView) _view.findViewById(R.id.prospectorCallThemIcon);
        callThemIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_SortProspects_ContactIcons));

        ImageView emailThemIcon = (ImageView) _view.findViewById(R.id.prospectorEmailThemIcon);
        emailThemIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_SortProspects_ContactIcons));

        contactName = (TextView) _view.findViewById(R.id.prospectorSortContactName);

        userImage = (SimpleDraweeView) _view.findViewById(R.id.draggedImage);
        selectedTypeImage = (ImageView) _view.findViewById(R.id.selectedTypeImage);

        // The system's status bar height is read by resource name. An id of 0 means no such
        // resource, and statusBarOffset then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarOffset = getResources().getDimensionPixelSize(resourceId);
        }

        minX=0;   // Set Left Bound
        /**
         * Begin of Setting Up Bounds For The Top Square Views
         */
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        maxX=metrics.widthPixels;   // Set Right Bound
        minY=0;  // Set Top Bound
        // The bottom bound equals the width, so the two square rows stack into a square play area.
        maxY = maxX + minY; // Set Bottom Bound

        // Worked example on a 1080 px wide screen: squareSide 540, card 486.
        squareSide = maxX / 2;
        draggableWidth = (int) (squareSide * DRAGGABLE_VIEW_SCALING_FACTOR);
        draggableHeight = (int) (squareSide * DRAGGABLE_VIEW_SCALING_FACTOR);
        // Integer division happens before the float assignment. On 1080 px, (1080 - 486) / 2 =
        // 297; on 1081 px, 595 / 2 truncates to 297.
        imageCenteredX = ((maxX-draggableWidth)/2);
        imageCenteredY = ((maxY-draggableHeight)/2);

        // this will create a "Neutral zone" in between the hit boxes
        int neutralZoneSize = (int)(squareSide * NEUTRAL_ZONE_SIZE_FACTOR);

        // int left, int top, int right, int bottom
        coldZone = new Rect(minX, minY, squareSide - neutralZoneSize, squareSide - neutralZoneSize);
        // On 1080 px with a 54 px pullback, the rectangles are: cold (0,0,486,486), hot
        // (594,0,1080,486), unworkable (0,594,486,1080) and skip (594,594,1080,1080).
        hotZone = new Rect(squareSide + neutralZoneSize, minY, maxX, squareSide - neutralZoneSize);
        unworkableZone = new Rect(minX, squareSide + neutralZoneSize, squareSide - neutralZoneSize, maxY);
        skipZone = new Rect(squareSide + neutralZoneSize, squareSide + neutralZoneSize, maxX, maxY);

        /**
         * End of Setting Up Bounds For The Top Square Views
         */
        LinearLayout.LayoutParams sortTopHalfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, squareSide);

        // Both rows get the same params, giving each row a height of squareSide so that the drawn
        // squares match the hit zones.
        _view.findViewById(R.id.sort_top_row).setLayoutParams(sortTopHalfParams);
        _view.findViewById(R.id.sort_bottom_row).setLayoutParams(sortTopHalfParams);

        coldSort = (ImageView) _view.findViewById(R.id.cold_sort);
        hotSort = (ImageView) _view.findViewById(R.id.hot_sort);
        unworkableSort = (ImageView) _view.findViewById(R.id.unworkable_sort);
        skipSort = (ImageView) _view.findViewById(R.id.skip_sort);

        // One shared params object sizes all four squares to squareSide by squareSide.
        LinearLayout.LayoutParams relParams =
                new LinearLayout.LayoutParams(squareSide, squareSide);

        coldSort.setLayoutParams(relParams);
        hotSort.setLayoutParams(relParams);
        unworkableSort.setLayoutParams(relParams);
        skipSort.setLayoutParams(relParams);

        // check if currentIndex is within bounds of contactList or not
        coldSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a square does the same as dropping the card there: it saves the status,
                // advances currentIndex and starts the drop animation. Once the index passes the
                // end, it only shows the finished dialog. While the contacts load, it does nothing.
                if (contactArrayList == null) return;
                // Once every contact has been sorted, a tap only shows the finished dialog, so
                // currentIndex is never used past the end here.
                if (currentIndex >= contactArrayList.size()) {
                    showAllProspectsSortedDialog();
                } else {

                    // All squares are darkened first, then the chosen one is cleared and made
                    // translucent, which mirrors the drag highlight.
                    tintAllSquares();

                    coldSort.setColorFilter(null);
                    coldSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                    selectedTypeImage.setImageResource(R.drawable.prospector_cold_label);
                    selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Cold_Tint));

                    if (!muted) {
                        soundPool.play(soundCold, volume, volume, 1, 0, 1f);
                    }

                    // Cold is saved as status 1.
                    newStatus = 1;
                    Contact contact = contactArrayList.get(currentIndex);
                    contact.setStatusType(newStatus);
                    // save stores the contact and saveActivity records the change with the new
                    // status as its type; both run before the index moves.
                    contact.save(getActivity());
                    contact.saveActivity(getActivity(), contact.getStatusType());
                    // Advancing before the animation lets DropAnimationListener's call to
                    // getContactInfo show the next contact.
                    currentIndex++;

                    activeZone = COLD_ZONE;
                    // The negated position slides the card to the top-left corner at (0, 0).
                    gravityAnimation(-draggableLayout.getX(), -draggableLayout.getY());
                }
            }
        });
        hotSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (contactArrayList == null) return;
                if (currentIndex >= contactArrayList.size()) {
                    showAllProspectsSortedDialog();
                } else {

                    // Hot is the square in the top row's right half.
                    hotSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);
                    hotSort.setColorFilter(null);

                    selectedTypeImage.setImageResource(R.drawable.prospector_hot_label);
                    selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Hot_Tint));

                    if (!muted) {
                        soundPool.play(soundHot, volume, volume, 1, 0, 1f);
                    }

                    newStatus = 2;
                    Contact contact = contactArrayList.get(currentIndex);
                    contact.setStatusType(newStatus);
                    contact.save(getActivity());
                    contact.saveActivity(getActivity(), contact.getStatusType());

                    currentIndex++;

                    activeZone = HOT_ZONE;

                    // The x delta lands the card's right edge on maxX, and the y delta lands its
                    // top on 0.
                    gravityAnimation((maxX - draggableLayout.getX() - draggableWidth), -draggableLayout.getY());
                    // Counted after the save, so the dialog can appear while the drop animation is
                    // running.
                    incrementHotCount();
                }
            }

        });
        unworkableSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactArrayList == null) return;
                if (currentIndex >= contactArrayList.size()) {
                    showAllProspectsSortedDialog();
                } else {

                    tintAllSquares();

                    unworkableSort.setColorFilter(null);
                    unworkableSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                    selectedTypeImage.setImageResource(R.drawable.prospector_unworkable_label);
                    selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Unworkable_Tint));

                    if (!muted) {
                        soundPool.play(soundUnworkable, volume, volume, 1, 0, 1f);
                    }

                    // Unworkable is saved as status 3.
                    newStatus = 3;
                    Contact contact = contactArrayList.get(currentIndex);
                    contact.setStatusType(newStatus);
                    contact.save(getActivity());
                    contact.saveActivity(getActivity(), contact.getStatusType());

                    currentIndex++;

                    activeZone = UNWORKABLE_ZONE;
                    // The card slides to the bottom-left, with its bottom edge on maxY.
                    gravityAnimation(-draggableLayout.getX(), (maxY - draggableLayout.getY() - draggableHeight));

                }
            }

        });
        skipSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactArrayList == null) return;
                if (currentIndex >= contactArrayList.size()) {
                    showAllProspectsSortedDialog();
                } else {

                    tintAllSquares();

                    skipSort.setColorFilter(null);
                    skipSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                    selectedTypeImage.setImageResource(R.drawable.prospector_skip_label);
                    selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Skip_Tint));

                    if (!muted) {
                        soundPool.play(soundSkip, volume, volume, 1, 0, 1f);
                    }

                    // Skip writes status 0, the same value onStart loads, so a skipped contact
                    // comes back on the next load.
                    newStatus = 0;
                    Contact contact = contactArrayList.get(currentIndex);
                    contact.setStatusType(newStatus);
                    contact.save(getActivity());
                    contact.saveActivity(getActivity(), contact.getStatusType());
                    currentIndex++;

                    activeZone = SKIP_ZONE;
                    // The card slides to the bottom-right corner of the play area.
                    gravityAnimation((maxX - draggableLayout.getX() - draggableWidth), (maxY - draggableLayout.getY() - draggableHeight));
                }
            }
        });

        // volume keys control the music stream used by the sound effects
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Allows up to ten streams at once on the music stream, so quick sorts can overlap their
        // sounds.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
        // load returns the ids that the handlers later pass to play. Each play call uses equal
        // left and right volume, priority 1, no loop and normal rate.
        soundSkip = soundPool.load(getActivity(), R.raw.skip_sound_v2, 1);
        soundUnworkable = soundPool.load(getActivity(), R.raw.unworkable_sound_v2, 1);
        soundCold = soundPool.load(getActivity(), R.raw.cold_sound_v2, 1);
        soundHot = soundPool.load(getActivity(), R.raw.hot_sound_v2, 1);

        /**
         * Draggable Functionality for the Image View
         */

        draggableLayout = (RelativeLayout) _view.findViewById(R.id.dragViewHolder);

        // Only the card reacts to drags. The square listeners above handle taps.
        draggableLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // the card stays put until the contacts are loaded
                if (contactArrayList == null) return true;

                ScrollView scrollView = (ScrollView) _view.findViewById(R.id.prospectorSortScrollView);
                // Stops the surrounding ScrollView from taking over vertical drags, which would
                // otherwise cancel the card's movement.
                scrollView.requestDisallowInterceptTouchEvent(true);

                // TODO: improve code readability by simplifying the conditional below
                // Handle touch events here...
                final int eid = event.getAction();

                Log.d(TAG,"eventID: " + String.valueOf(eid));

                // The raw action is switched on. Actions other than down, move and up change
                // nothing but are still consumed.
                switch (eid) {

                    case MotionEvent.ACTION_DOWN:

                        // Darkens the photo while the card is held; ACTION_UP removes the tint.
                        userImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Black_50_Percent));

                        // Records where in the card the finger landed, in the card's own
                        // coordinates, plus the card's position in its parent.
                        downPT.x = event.getX();
                        downPT.y = event.getY();
                        startPT.x = draggableLayout.getX();
                        startPT.y = draggableLayout.getY();
                        // a tap without a drag drops the card back in the centre
                        activeZone = NEUTRAL_ZONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the position before this event moves the card, offset by half a
                        // square side.
                        midPT.x = draggableLayout.getX() + (squareSide / 2);
                        midPT.y = draggableLayout.getY() + (squareSide / 2);
                        // event.getX is relative to the card, which has moved since ACTION_DOWN.
                        // This difference is therefore the step since the last placement, and
                        // adding it to startPT, which is refreshed below, builds up the whole
                        // drag.
                        movePT.x = event.getX() - downPT.x;
                        movePT.y = event.getY() - downPT.y;
                        targetPT.x = startPT.x + movePT.x;
                        targetPT.y = startPT.y + movePT.y;

                        // Clamps the left edge to [minX, maxX - draggableWidth]. For 1080 px and a
                        // 486 px card, that is [0, 594].
                        if (targetPT.x < minX) {
                            draggableLayout.setX(minX); // Left
                        } else if (targetPT.x > (maxX - draggableWidth)) {
                            draggableLayout.setX(maxX - draggableWidth); // Right
                        } else {
                            draggableLayout.setX(startPT.x + movePT.x);
                        }
                        // Same clamp vertically, to [minY, maxY - draggableHeight].
                        if (targetPT.y < minY) {
                            draggableLayout.setY(minY); // Up
                        } else if
                                (targetPT.y > (maxY - draggableHeight)) {
                            draggableLayout.setY(maxY - draggableHeight); // Down
                        } else {
                            draggableLayout.setY(startPT.y + movePT.y);
                        }
                        // Storing the clamped position makes the next move's step build on where
                        // the card actually is.
                        startPT.x = draggableLayout.getX();
                        startPT.y = draggableLayout.getY();

                        // Zones are tested in the order cold, hot, unworkable, skip. The first
                        // rectangle that contains the point wins, and each branch repeats the tap
                        // handlers' highlight.
                        if (coldZone.contains((int) midPT.x, (int) midPT.y)) {

                            tintAllSquares();

                            coldSort.setColorFilter(null);
                            coldSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                            selectedTypeImage.setImageResource(R.drawable.prospector_cold_label);
                            selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Cold_Tint));

                            activeZone = COLD_ZONE;
                        } else if (hotZone.contains((int) midPT.x, (int) midPT.y)) {

                            tintAllSquares();

                            hotSort.setColorFilter(null);
                            hotSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                            selectedTypeImage.setImageResource(R.drawable.prospector_hot_label);
                            selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Hot_Tint));

                            activeZone = HOT_ZONE;

                        } else if (unworkableZone.contains((int) midPT.x, (int) midPT.y)) {

                            tintAllSquares();

                            unworkableSort.setColorFilter(null);
                            unworkableSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                            selectedTypeImage.setImageResource(R.drawable.prospector_unworkable_label);
                            selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Unworkable_Tint));

                            activeZone = UNWORKABLE_ZONE;
                        } else if (skipZone.contains((int) midPT.x, (int) midPT.y)) {

                            tintAllSquares();

                            skipSort.setColorFilter(null);
                            skipSort.setAlpha(ACTIVE_SELECTION_SQUARE_ALPHA);

                            selectedTypeImage.setImageResource(R.drawable.prospector_skip_label);
                            selectedTypeImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Skip_Tint));

                            activeZone = SKIP_ZONE;
                        } else {

                            // In the dead band no square is dimmed or highlighted, the label is
                            // cleared and release will recentre the card.
                            clearAllSquares();

                            selectedTypeImage.setImageResource(R.color.transparent);
                            activeZone = NEUTRAL_ZONE;

                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        userImage.setColorFilter(null);

                        // Taken before any animation, so the slide deltas are measured from where
                        // the finger let go.
                        float dropX = draggableLayout.getX();
                        float dropY = draggableLayout.getY();

                        // Read before the switch, even when the zone is neutral.
                        Contact currentContact = contactArrayList.get(currentIndex);

                        switch (activeZone) {
                            case COLD_ZONE:
                                // The same as currentIndex < size.
                                if (contactArrayList.size() >= (currentIndex + 1)) {

                                    newStatus = 1;
                                    currentContact.setStatusType(newStatus);
                                    currentContact.save(getActivity());
                                    currentContact.saveActivity(getActivity(), currentContact.getStatusType());

                                    currentIndex++;

                                    if (!muted) {
                                        soundPool.play(soundCold, volume, volume, 1, 0, 1f);
                                    }
                                    gravityAnimation(-dropX, -dropY);
                                }
                                break;
                            case HOT_ZONE:
                                if (contactArrayList.size() >= (currentIndex + 1)) {
                                    // Here the hot count is raised before the save, unlike the hot
                                    // tap handler.
                                    incrementHotCount();
                                    newStatus = 2;
                                    currentContact.setStatusType(newStatus);
                                    currentContact.save(getActivity());
                                    currentContact.saveActivity(getActivity(), currentContact.getStatusType());

                                    currentIndex++;

                                    if (!muted) {
                                        soundPool.play(soundHot, volume, volume, 1, 0, 1f);
                                    }
                                    gravityAnimation((maxX - dropX - draggableWidth), -dropY);
                                }
                                break;
                            case UNWORKABLE_ZONE:
                                if (contactArrayList.size() >= (currentIndex + 1)) {
                                    newStatus = 3;
                                    currentContact.setStatusType(newStatus);
                                    currentContact.save(getActivity());
                                    currentContact.saveActivity(getActivity(), currentContact.getStatusType());

                                    currentIndex++;

                                    if (!muted) {
                                        soundPool.play(soundUnworkable, volume, volume, 1, 0, 1f);
                                    }
                                    gravityAnimation(-dropX, (maxY - dropY - draggableHeight));

                                }
                                break;
                            case SKIP_ZONE:
                                // Skip is saved as status 0, leaving the contact pending.
                                newStatus = 0;
                                currentContact.setStatusType(newStatus);
                                currentContact.save(getActivity());
                                currentContact.saveActivity(getActivity(), currentContact.getStatusType());

                                currentIndex++;

                                if (!muted) {
                                    soundPool.play(soundSkip, volume, volume, 1, 0, 1f);
                                }

                                gravityAnimation((maxX - dropX - draggableWidth), (maxY - dropY - draggableHeight));
                                break;
                            case NEUTRAL_ZONE:

                                // The translation ends with the card centred. From x = 100 on 1080
                                // px with a 486 px card: 540 - 100 - 243 = 197, so the card ends
                                // at 297, which equals imageCenteredX.
                                float toDraggableCenterX = (maxX / 2) - draggableLayout.getX();
                                float toDraggableCenterY = (maxY / 2) - draggableLayout.getY() ;

                                float translationEndX = toDraggableCenterX - (draggableWidth / 2);
                                float translationEndY = toDraggableCenterY - (draggableHeight / 2);

                                TranslateAnimation translateCenterAnimation = new TranslateAnimation(0, translationEndX, 0, translationEndY);

                                // fillAfter keeps the card drawn at the centre until
                                // DropAnimationListener clears the animation and moves the view
                                // there for real.
                                translateCenterAnimation.setFillAfter(true);
                                translateCenterAnimation.setDuration(200);

                                // activeZone is still NEUTRAL_ZONE, so the listener only recentres
                                // the card and leaves the contact unchanged.
                                translateCenterAnimation.setAnimationListener(new DropAnimationListener());

                                draggableLayout.startAnimation(translateCenterAnimation);

                                break;
                            default:
                                break;
                        }
                        break;
                }
                // Consuming every event keeps the later move and up events coming to this
                // listener.
                return true;
            }
        });

        return _view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start resets the hot limit and count, so the ten-hot dialog can appear again in
        // every session.
        gettingContacts = true;
        mLimitHotSwipes = true;
        mSessionHotCount = 0;

        // contactArrayList stays null until this callback runs. Until then the touch and click
        // handlers do nothing.
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {

            @Override
            public void done(ArrayList<Contact> _contactArrayList) {
                gettingContacts = false;
                // A fresh list is built on each load, so contacts sorted since the last load drop
                // out because their status is no longer 0.
                contactArrayList = new ArrayList<>();

                for (int i = 0; i < _contactArrayList.size(); i++) {
                    Contact contact = _contactArrayList.get(i);

                    if (contact.getStatusType() == 0) { // only contacts that still need to be sorted

                        contactArrayList.add(contact);

                    }
                }

                // Reorders the pending list in place before the first card is shown.
                Contact.sortContactsByPhoto(contactArrayList);
                // The index restarts at the head of the new list, then the first card is drawn.
                currentIndex = 0;
                getContactInfo();
            }

            @Override
            public void onProgressUpdate(float percentProgress) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop()");

        // Mirrors onStart, so a stopped session starts with a zero count.
        mSessionHotCount = 0;
        mLimitHotSwipes = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items being added twice when supportInvalidateOptionsMenu rebuilds
        // the menu.
        menu.clear();
        inflater.inflate(R.menu.prospector_sort_overflow_menu,menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() != null) {
            // Nothing has been sorted in this list yet, so undo has no target.
            if (currentIndex <= 0) {
                menu.findItem(R.id.undo_last_sort).setEnabled(false);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // check if "muted"(default false) is true or false
            if (prefs.getBoolean("muted", false)) {
                // change menu item to "unmute"
                menu.findItem(R.id.mute_unmute).setTitle(R.string.CLIENT_PROSPECTOR_TOOLBAR_UNMUTE);
                // The preference is the source of truth. This copies it into muted, which the
                // sound calls read.
                muted = true;
            } else {
                // change menu item to "mute"
                menu.findItem(R.id.mute_unmute).setTitle(R.string.CLIENT_PROSPECTOR_TOOLBAR_MUTE);
                muted = false;
            }
        }
    }

    /**
     * Neutral look: all four squares at full alpha with no tint.
     */
    private void clearAllSquares() {
        coldSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        coldSort.setColorFilter(null);

        hotSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        hotSort.setColorFilter(null);

        unworkableSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        unworkableSort.setColorFilter(null);

        skipSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        skipSort.setColorFilter(null);
    }

    /**
     * Dims all four squares; callers then clear the one being chosen.
     */
    private void tintAllSquares() {

        coldSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        coldSort.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Black_50_Percent));

        hotSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        hotSort.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Black_50_Percent));

        unworkableSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        unworkableSort.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Black_50_Percent));

        skipSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
        skipSort.setColorFilter(ContextCompat.getColor(getContext(), R.color.Prospector_Sort_Black_50_Percent));
    }

    private void incrementHotCount() {

        // Counts hot sorts since onStart, or since the dialog's cancel button last reset the
        // count.
        mSessionHotCount++;

        Log.d(TAG, "hot session count: "+String.valueOf(mSessionHotCount));

        //update shared prefs
        SharedPreferences settings = getActivity().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE);
        // The stored value is the session count, not a running total.
        settings.edit().putInt("HOT_PROSPECTS_COUNT", mSessionHotCount).apply();
        //display pop up if count reaches MAX
        if (mSessionHotCount >= MAX_HOT_SWIPE_COUNT && mLimitHotSwipes) {
            // The count keeps rising past ten, so every later hot sort shows the dialog again
            // until cancel sets mLimitHotSwipes to false.
            showWorkProspectsDialog();
        }
    }

    private void undoLastSort() {

        // When currentIndex is 0 there is no sort to reverse, so nothing happens.
        if (currentIndex > 0) {

            lastSortUndone = true;

            Contact contact = contactArrayList.get(currentIndex - 1);
            Log.d(TAG, "old status type: "+String.valueOf(contact.getStatusType()));
            // Puts the contact back to pending and records the change as marked pending rather
            // than as a status code.
            contact.setStatusType(0);
            contact.save(getActivity());
            contact.saveActivity(getActivity(), ActivityUpdate.TYPE_MARKED_PENDING);

            // Stepping back and redrawing shows the undone contact as the current card again.
            currentIndex--;
            getContactInfo();

        }
    }

    /**
     * Shown by incrementHotCount when the session reaches ten hot sorts.
     */
    private void showWorkProspectsDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.CLIENT_PROSPECTOR_GAME_TITLE);
        alertDialog.setMessage(R.string.CLIENT_PROSPECTOR_GAME_10_HOT_CONTACTS);

        // OK leaves for the home screen with a back-stack entry.
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((OnProspectorInteractionListener)getActivity()).replaceFragmentAddBackstack(ProspectorHomeFragmentV2.newInstance());
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel lets the user keep sorting, and the dialog stays off until the next
                // onStart or onStop resets the limit.
                mSessionHotCount = 0;
                mLimitHotSwipes = false;
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Fades and shrinks the photo and its label to half size about their centres, while the card
     * slides by (deltaX, deltaY). All of this takes 500 ms.
     */
    private void gravityAnimation(float deltaX, float deltaY){

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // first parameter is the "from" alpha value, while the second parameter is the "to" alpha value

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, // from X & YScale, to X & Y Scale (both from 100% to 50% scale)
                Animation.RELATIVE_TO_SELF, 0.5f, // pivotXType and pivotX (in this case, use the center)
                Animation.RELATIVE_TO_SELF, 0.5f); // pivotYType and pivotY (in this case, use the center)

        // true makes both child animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);

        set.setDuration(500);

        // One set object drives both views, so they fade and shrink together.
        userImage.startAnimation(set);
        selectedTypeImage.startAnimation(set);

        // slide the draggable layout toward the chosen square

        TranslateAnimation transAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        // Has no fillAfter, so the card returns to its laid-out spot if nothing else moves it.
        transAnimation.setDuration(500);

        draggableLayout.startAnimation(transAnimation);

        // Only the fade-and-shrink set has the listener, so its end triggers the next card.
        set.setAnimationListener(new DropAnimationListener());
    }

    /**
     * Draws the contact at currentIndex, or a dialog when there is nothing left to show. It runs
     * after a load, after an undo and after each drop animation.
     */
    private void getContactInfo() {
        // TODO: check if below log statement is even needed at this point
        Log.d(TAG, "current index: "+String.valueOf(currentIndex));
        // the menu's undo item follows currentIndex
        getActivity().supportInvalidateOptionsMenu();

        // An empty pending list ends the game with the no-contacts dialog.
        if (contactArrayList == null || contactArrayList.size() == 0) {
            // inform user that there are no contacts
            showNoContactsAlertDialog();

        } else {
                // Past the end, the finished dialog is shown and the index wraps to 0.
                if (currentIndex >= contactArrayList.size()) {
                    showAllProspectsSortedDialog();
                    currentIndex = 0;
                } else {
                    final Contact contact = contactArrayList.get(currentIndex);

                    // retrieve image from Fresco library
                    final Uri uri = contact.getPhotoUri();
                    // The last six characters of the photo URI are dropped before it goes to the
                    // Fresco view. URIs of six characters or fewer use the placeholder.
                    if (uri != null && uri.toString().length() > 6) {
                        String uriString = uri.toString();
                        uriString = uriString.substring(0, uriString.length()-6);
                        userImage.setImageURI(Uri.parse(uriString));
                    } else {
                        Uri resUri = Uri.parse("res:///" + R.drawable.userimage);
                        userImage.setImageURI(resUri);
                    }

                    contactName.setText(contact.getName());

                    // put phone numbers in the ArrayList and display each item representing a single phone number
                    ArrayList<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
                    // Rows are rebuilt for each contact. A contact without numbers hides the icon,
                    // the divider and the list.
                    if (phoneNumbers != null && phoneNumbers.size() > 0) {
                        _view.findViewById(R.id.prospectorCallThemIcon).setVisibility(View.VISIBLE);
                        _view.findViewById(R.id.prospectorPhoneDivider).setVisibility(View.VISIBLE);

                        LinearLayout numbersLinearLayout = (LinearLayout) _view.findViewById(R.id.prospectorSortPhoneNumbers);

                        numbersLinearLayout.setVisibility(View.VISIBLE);
                        // clear the list to prevent previous contact's phone/emails from carrying over
                        numbersLinearLayout.removeAllViews();

                        for (int i = 0; i < phoneNumbers.size(); i++) {
                            View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_prospector_game_v2, null);

                            PhoneNumber phoneNumber = phoneNumbers.get(i);

                            // show label as "mobile", "home", "work", etc.
                            TextView itemLabel = (TextView) itemView.findViewById(R.id.prospectorSortItemLabel);

                            // Turns the stored type code into a localized label such as "Mobile",
                            // with an empty string as the custom-label fallback.
                            String label = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneNumber.getType(), "");
                            itemLabel.setText(label);
                            // display number itself
                            TextView itemDetail = (TextView) itemView.findViewById(R.id.prospectorSortItemDetail);
                            itemDetail.setText(phoneNumber.getNumber());
                            numbersLinearLayout.addView(itemView);

                        }
                    } else {
                        // hide phone numbers and call them icon
                        _view.findViewById(R.id.prospectorCallThemIcon).setVisibility(View.GONE);
                        _view.findViewById(R.id.prospectorPhoneDivider).setVisibility(View.GONE);
                        _view.findViewById(R.id.prospectorSortPhoneNumbers).setVisibility(View.GONE);
                    }

                    ArrayList<EmailAddress> emailAddresses = contact.getEmailAddresses();
                    // Same rebuild-or-hide rule as for the phone numbers.
                    if (emailAddresses != null && emailAddresses.size() > 0) {
                        _view.findViewById(R.id.prospectorEmailThemIcon).setVisibility(View.VISIBLE);
                        _view.findViewById(R.id.prospectorEmailDivider).setVisibility(View.VISIBLE);

                        LinearLayout mailLinearLayout = (LinearLayout) _view.findViewById(R.id.prospectorSortEmails);

                        mailLinearLayout.setVisibility(View.VISIBLE);
                        // clear the list to prevent from carrying over
                        mailLinearLayout.removeAllViews();

                        for (int i = 0; i < emailAddresses.size(); i++) {
                            View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_prospector_game_v2, null);

                            EmailAddress emailAddress = emailAddresses.get(i);

                            // show label as "mobile", "home", "work", etc.
                            TextView itemLabel = (TextView) itemView.findViewById(R.id.prospectorSortItemLabel);

                            // The label comes from the phone type table, keyed by the email's type
                            // code.
                            String label = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), emailAddress.getType(), "");
                            itemLabel.setText(label);
                            // display address itself
                            TextView itemDetail = (TextView) itemView.findViewById(R.id.prospectorSortItemDetail);
                            itemDetail.setText(emailAddress.getAddress());

                            mailLinearLayout.addView(itemView);
                        }
                    } else {
                        _view.findViewById(R.id.prospectorEmailThemIcon).setVisibility(View.GONE);
                        _view.findViewById(R.id.prospectorEmailDivider).setVisibility(View.GONE);
                        _view.findViewById(R.id.prospectorSortEmails).setVisibility(View.GONE);
                    }

                    // reset draggable image to normal state
                    int draggedImageSide = (int) (squareSide * DRAGGABLE_VIEW_SCALING_FACTOR);
                    // New centred params undo any setX/setY offset from the last drag.
                    relParams = new RelativeLayout.LayoutParams(draggedImageSide, draggedImageSide);
                    relParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    draggableLayout.setLayoutParams(relParams);

                    // Each new card grows in from the centre.
                    popUpAnimation();
                }
        }
    }

    private void popUpAnimation() {

        // Scales from 0 to full size about the card's centre; the bounce interpolator overshoots
        // the finish in small steps.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());

        scaleAnimation.setDuration(POP_UP_ANIMATION_DURATION);

        draggableLayout.startAnimation(scaleAnimation);

    }

    /**
     * Both the OK button and cancelling with the back key leave for home without a back-stack
     * entry.
     */
    private void showAllProspectsSortedDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(getString(R.string.CLIENT_PROSPECTOR_GAME_CONGRATS));
        alertDialog.setCancelable(true);
        alertDialog.setMessage(getString(R.string.CLIENT_PROSPECTOR_GAME_GONE_THROUGH_PROSPECTS));

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                mListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Pops to the first back-stack entry inclusive, which empties the stack. It does nothing when
     * the stack is empty or the fragment has no activity.
     */
    private void clearBackStack() {
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
                fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Shown by getContactInfo when the pending list is empty. Both exits go home.
     */
    private void showNoContactsAlertDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.CLIENT_PROSPECTOR_GAME_TITLE);
        alertDialog.setMessage(R.string.no_more_pending_prospects);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                mListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());
                dialog.cancel();
            }
        });

        alertDialog.create().show();
    }

    /**
     * Ends both the recentring animation and the drop animation, and branches on activeZone to
     * tell them apart.
     */
    private class DropAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Recentre only. The card moves to its centred position, the label is cleared and the
            // same contact stays.
            if (activeZone == NEUTRAL_ZONE) {

                draggableLayout.clearAnimation();

                selectedTypeImage.setColorFilter(null);
                selectedTypeImage.setImageResource(R.color.transparent);

                draggableLayout.setX(imageCenteredX);
                draggableLayout.setY(imageCenteredY);
            } else {

                // After a sort, all animations and highlights are cleared and the card is returned
                // to the centre before the next contact is loaded.
                draggableLayout.clearAnimation();
                userImage.clearAnimation();
                selectedTypeImage.clearAnimation();
                selectedTypeImage.setColorFilter(null);
                selectedTypeImage.setImageResource(R.color.transparent);

                // reset square image tints
                coldSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
                coldSort.setColorFilter(null);

                hotSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
                hotSort.setColorFilter(null);

                unworkableSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
                unworkableSort.setColorFilter(null);

                skipSort.setAlpha(NORMAL_SELECTION_SQUARE_ALPHA);
                skipSort.setColorFilter(null);

                draggableLayout.setX(imageCenteredX);
                draggableLayout.setY(imageCenteredY);

                // currentIndex was already advanced by the sort, so this shows the next contact or
                // the finished dialog.
                getContactInfo();
                // Restarts the bounce on the card.
                popUpAnimation();

            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
