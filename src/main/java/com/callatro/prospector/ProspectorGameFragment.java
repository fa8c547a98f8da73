/*
 * Runs a joystick-driven sorting screen over the contacts whose status is 0, showing one at a
 * time. onStart loads and filters the contacts in the background, resets currentIndex and draws
 * the first one with getContactInfo. Each joystick release maps to one of four directions, which
 * plays that direction's sound unless muted, writes a status (UP 0, LEFT 1, RIGHT 2, DOWN 3) to
 * the current contact, advances currentIndex and redraws. A RIGHT gesture also bumps a stored
 * counter that shows a prompt when it reaches 10. getContactInfo writes into _view and userimage,
 * so onCreateView must have run first, and the SoundPool lives from onCreateView to onDestroyView.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.contact.Contact;
import com.callatro.prospector.contact.EmailAddress;
import com.callatro.prospector.contact.PhoneNumber;
import com.callatro.webservice.OnVolleyInteractionListener;

import java.util.ArrayList;

public class ProspectorGameFragment extends AbstractProspectorGameFragment {

    private static final String TAG = "ProspectorGameFragment";


    /**
     * Contacts left to sort, in display order; null until the first load in onStart completes,
     * which is why the joystick handler null-checks it.
     */
    public ArrayList<Contact> contactArrayList;


    JoystickView joystick;


    View _view;
    SimpleDraweeView userimage;
    TextView userImageText;
    SharedPreferences prefs;
    SoundPool soundPool;
    /**
     * Set in onAttach from the host activity and used for navigation and for locking the drawer.
     */
    private OnProspectorInteractionListener mListener;
    /**
     * Loaded from the "muted" preference in onCreateView and toggled by the mute button; when
     * true, gestures still sort contacts but play no sound.
     */
    private boolean muted;
    /**
     * Sample IDs returned by SoundPool.load in onCreateView, one per direction.
     */
    private int soundUP;
    private int soundDOWN;
    private int soundLEFT;
    private int soundRIGHT;
    ImageView muteButton;

    /**
     * Direction codes produced by OnReleased and compared with ==; CENTER means the release fell
     * inside the dead zone, and no branch acts on it.
     */
    int UP = 4;
    int DOWN = 3;
    int LEFT = 2;
    int RIGHT = 1;
    int CENTER = 0;
    int x;
    int y;
    /**
     * Index into contactArrayList of the contact on screen; it grows by one per sorted contact and
     * is reset to 0 on each reload, and getContactInfo treats currentIndex >= size as the end of
     * the list.
     */
    int currentIndex = 0;


    /*
    Joystick Listener
     */
    private JoystickMovedListener _listener = new JoystickMovedListener() {

        // Only records the latest pan and tilt; the direction is decided later in OnReleased from
        // the joystick's own userX and userY.
        @Override
        public void OnMoved(int pan, int tilt) {
            x = pan;
            y = tilt;
        }

        @Override
        public void OnReleased() {
            int direction;

            Log.w("x", joystick.userX + "");

            // A release is horizontal when |userX| is strictly greater than |userY|, and the four
            // branches below make that comparison per quadrant. A tie, such as userX = userY = 5,
            // or userX = 0, stays vertical.
            boolean isHorizontal = false;

            // if joystick is in right zone
            if (joystick.userX > 0) {
                // if upper zone
                if (joystick.userY >= 0) {
                    // if x is bigger, then we are in right
                    if (joystick.userX > joystick.userY) {
                        isHorizontal = true;
                    }
                } else {
                    if (joystick.userX > -joystick.userY) {
                        // if x is bigger, then we are in right
                        isHorizontal = true;
                    }
                }
            }
            // if joystick is in left zone
            if (joystick.userX < 0) {
                // if upper zone
                if (joystick.userY >= 0) {
                    if (-joystick.userX > joystick.userY) {
                        // if x is bigger, then we are in left

                        isHorizontal = true;
                    }
                } else {
                    if (-joystick.userX > -joystick.userY) {
                        // if x is bigger, then we are in left

                        isHorizontal = true;
                    }
                }
            }

            // After the axis is chosen, a move of 3 or less along it counts as CENTER. Example:
            // userX = 10, userY = 4 is horizontal and 10 > 3, so RIGHT; userX = 2, userY = 1 is
            // horizontal but 2 is not > 3, so CENTER; userX = 1, userY = -8 is vertical and -8 <
            // -3, so DOWN.
            if (isHorizontal)
                if (joystick.userX > 3)
                    direction = RIGHT;
                else if (joystick.userX < -3)
                    direction = LEFT;
                else
                    direction = CENTER;
            else if (joystick.userY > 3)
                direction = UP;
            else if (joystick.userY < -3)
                direction = DOWN;
            else
                direction = CENTER;


            if (direction == UP) {
                // Getting the user sound settings
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Scales playback to the music stream's current level, for example 7 of 15 gives
                // about 0.47 for both left and right channels; play then uses priority 1, no loop
                // and normal rate.
                float volume = actualVolume / maxVolume;
                if (!muted)
                    soundPool.play(soundUP, volume, volume, 1, 0, 1f);

                // Equivalent to currentIndex < size. Before the contact list has loaded, the
                // gesture still makes its sound but changes nothing. UP writes status 0, the same
                // value onStart keeps when filtering.
                if (contactArrayList != null && contactArrayList.size() >= currentIndex + 1) {

                    Contact currentcontact = contactArrayList.get(currentIndex);
                    currentcontact.setStatusType(0);
                    // The status is saved before currentIndex moves, so getContactInfo then shows
                    // the next contact or, once past the end, the no-more-prospects dialog.
                    currentcontact.saveActivity(getActivity(), currentcontact.getStatusType());
                    currentIndex++;
                    getContactInfo();

                }

            } else if (direction == DOWN) {


                // DOWN also vibrates for 100 ms, whether or not sound is muted.
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                // Getting the user sound settings
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;
                if (!muted)
                    soundPool.play(soundDOWN, volume, volume, 1, 0, 1f);

                // Same bounds check as UP; DOWN writes status 3 to the current contact.
                if (contactArrayList != null && contactArrayList.size() >= currentIndex + 1) {

                    Contact currentcontact = contactArrayList.get(currentIndex);
                    currentcontact.setStatusType(3);
                    currentcontact.saveActivity(getActivity(), currentcontact.getStatusType());
                    currentIndex++;
                    getContactInfo();

                }

            } else if (direction == LEFT) {

                // Getting the user sound settings
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;
                if (!muted)
                    soundPool.play(soundLEFT, volume, volume, 1, 0, 1f);


                if (contactArrayList != null && contactArrayList.size() >= currentIndex + 1) {

                    Contact currentcontact = contactArrayList.get(currentIndex);
                    currentcontact.setStatusType(1);
                    currentcontact.saveActivity(getActivity(), currentcontact.getStatusType());
                    currentIndex++;
                    getContactInfo();
                }


            } else if (direction == RIGHT) {

                // Getting the user sound settings
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;
                if (!muted)
                    soundPool.play(soundRIGHT, volume, volume, 1, 0, 1f);
                if (contactArrayList != null && contactArrayList.size() >= currentIndex + 1) {

                    SharedPreferences settings = getActivity().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE);
                    // The counter lives in the Prospector.PREFERENCES_KEY preferences, not the
                    // default ones holding "muted". It is incremented and saved before the test,
                    // so the tenth RIGHT gesture shows the prompt, and because the test is ==,
                    // only a count of exactly 10 does.
                    int hotcount = settings.getInt("HOT_PROSPECTS_COUNT", 0);
                    hotcount += 1;
                    settings.edit().putInt("HOT_PROSPECTS_COUNT", hotcount).apply();
                    if (hotcount == 10) {
                        // The dialog does not block: the contact below is still marked 2 and the
                        // screen advances behind it. OK opens WorkContactsFragment on the back
                        // stack through the host activity; Cancel only closes the dialog.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(R.string.CLIENT_PROSPECTOR_GAME_TITLE);
                        alertDialog.setMessage(R.string.CLIENT_PROSPECTOR_GAME_10_HOT_CONTACTS);
                        alertDialog.setPositiveButton(R.string.CLIENT_ALERT_BUTTON_OKAY_TEXT, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((OnProspectorInteractionListener) getActivity()).replaceFragmentAddBackstack(new WorkContactsFragment());
                            }
                        });
                        alertDialog.setNegativeButton(R.string.CLIENT_ALERT_BUTTON_CANCEL_TEXT, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertDialog.show();

                    }

                    Contact currentcontact = contactArrayList.get(currentIndex);
                    currentcontact.setStatusType(2);
                    currentcontact.saveActivity(getActivity(), currentcontact.getStatusType());
                    currentIndex++;
                    getContactInfo();
                }

            }
        }

        // Nothing happens here; a direction is only acted on at release.
        @Override
        public void OnReturnedToCenter() {
        }
    };


    public ProspectorGameFragment() {
        // Required empty public constructor
    }

    /**
     * The host activity must implement OnProspectorInteractionListener, otherwise attaching fails
     * with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnProspectorInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnProspectorInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((OnVolleyInteractionListener) getActivity().getApplication()).sendPageFromLibrary("Prospector-FindProspects");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        _view = inflater.inflate(R.layout.fragment_prospector_game, container, false);

        // Makes the hardware volume keys adjust the music stream, the same stream whose level
        // scales each gesture sound.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Creating the sound pool
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // Listener to listen for when a sound has finished loading
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int loadStatus) {
            }
        });

        // Locks the side drawer closed while this screen is shown.
        mListener.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        TextView title = (TextView) _view.findViewById(R.id.title);
        title.setText(R.string.CLIENT_PROSPECTOR_GAME_TITLE);

        ImageView settings = (ImageView) _view.findViewById(R.id.settingsbtn);
        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings and back both replace this screen without a back-stack entry, so Back
                // from there does not return to the game.
                mListener.replaceFragmentNoBackstack(new SettingsFragment());
            }
        });
        FrameLayout back = (FrameLayout) _view.findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
            }
        });

        // hide the tutorial control
        ImageView replayButton = (ImageView)_view.findViewById(R.id.replayTutorialButton);
        replayButton.setVisibility(View.GONE);

        // The mute state uses the same "muted" key as the home screen's mute toggle; the icon is
        // set from it before the click handler is attached.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        muted = prefs.getBoolean("muted", false);

        muteButton = (ImageView)_view.findViewById(R.id.muteButton);
        if (!muted){
            muteButton.setImageResource(R.drawable.icon_unmute);

        } else {
            muteButton.setImageResource(R.drawable.icon_mute);
        }

        muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!muted) {
                    muted = true;
                    prefs.edit().putBoolean("muted", muted).apply();
                    muteButton.setImageResource(R.drawable.icon_mute);
                } else {
                    muted = false;
                    prefs.edit().putBoolean("muted", muted).apply();
                    muteButton.setImageResource(R.drawable.icon_unmute);
                }
            }
        });


        // Load my sounds
        soundUP = this.soundPool.load(getActivity(), R.raw.skip_sound, 1);
        soundDOWN = this.soundPool.load(getActivity(), R.raw.unworkable_sound, 1);
        soundLEFT = this.soundPool.load(getActivity(), R.raw.cold_sound, 1);
        soundRIGHT = this.soundPool.load(getActivity(), R.raw.hot_sound_v2, 1);

        userimage = (SimpleDraweeView) _view.findViewById(R.id.userimg);
        // A defaultProfileImageId of 0 selects the bundled userimage drawable; either way the
        // resource id goes into a res:/ URI that the Fresco view loads.
        if (ProspectorConfiguration.getInstance().defaultProfileImageId == 0) {
            userimage.setImageURI(Uri.parse("res:/" + R.drawable.userimage));
        } else {
            userimage.setImageURI(Uri.parse("res:/" + Integer.toString(ProspectorConfiguration.getInstance().defaultProfileImageId)));
        }

        // userImageText stays null when the layout has no userimgtext view or the id lookup throws
        // NoSuchFieldError; getContactInfo checks it for null before each use.
        try {
            View view = _view.findViewById(R.id.userimgtext);
            if (view != null)
                userImageText = (TextView) _view.findViewById(R.id.userimgtext);
        } catch (NoSuchFieldError error) {
            Log.d(TAG, "error: " + error.getMessage());
        }

        /*
         Joystick setup
         */
        joystick = (JoystickView) _view.findViewById(R.id.joystickView);

        // From here on, each joystick release runs _listener.OnReleased.
        joystick.setOnJostickMovedListenerAllDirections(_listener);

        return _view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including a return from the details screen, so the list is rebuilt
        // from scratch and currentIndex goes back to 0.
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> _contactArrayList) {


                // Keeps only contacts whose status is 0, in the order the loader returned them,
                // then sorts them with Contact.sortContactsByPhoto before the first one is drawn.
                contactArrayList = new ArrayList<Contact>();
                for (int i = 0; i < _contactArrayList.size(); i++) {
                    Contact contact = _contactArrayList.get(i);
                    if (contact.getStatusType() == 0) {
                        contactArrayList.add(contact);
                    }
                }

                Contact.sortContactsByPhoto(contactArrayList);
                currentIndex = 0;
                getContactInfo();


            }

            @Override
            public void onProgressUpdate(float percentProgress) {

            }
        });
    }

    /**
     * Draws the contact at currentIndex, or, once currentIndex reaches the list size, clears the
     * fields and shows the end dialog. It assumes contactArrayList is non-null and the view
     * exists, which holds when it is called from onStart's callback or from OnReleased after the
     * null check.
     */
    private void getContactInfo() {
        if (contactArrayList.size() >= currentIndex + 1) {
            if (contactArrayList.size() != 0) {

                final Contact firstcontact = contactArrayList.get(currentIndex);


                TextView username = ((TextView) _view.findViewById(R.id.username));
                username.setText(firstcontact.getName());

                // Only the first phone number and first email are shown; a missing or empty list
                // clears the field so the previous contact's value does not remain.
                if (firstcontact.getPhoneNumbers() != null && firstcontact.getPhoneNumbers().size() > 0) {
                    ((TextView) _view.findViewById(R.id.usernumber)).setText(((PhoneNumber) firstcontact.getPhoneNumbers().get(0)).getNumber());
                } else {
                    ((TextView) _view.findViewById(R.id.usernumber)).setText("");
                }

                if (firstcontact.getEmailAddresses() != null && firstcontact.getEmailAddresses().size() > 0) {
                    ((TextView) _view.findViewById(R.id.useremail)).setText(((EmailAddress) firstcontact.getEmailAddresses().get(0)).getAddress());
                } else {
                    ((TextView) _view.findViewById(R.id.useremail)).setText("");
                }

                // The listener is replaced on every redraw, so a tap on the photo opens
                // ProspectDetailsFragment for the contact now shown, placed in the container and
                // added to the back stack under its class name.
                _view.findViewById(R.id.imgholder).setOnClickListener(new View.OnClickListener() {public void onClick (View v) {
                        ProspectDetailsFragment fragment = ProspectDetailsFragment.newInstance(firstcontact);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container, fragment);
                        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                        fragmentTransaction.commit();
                    }
                    }
                );

                Uri uri = firstcontact.getPhotoUri();
                // Photo URIs longer than 6 characters lose their last 6 before loading, so a
                // 20-character URI is loaded as its first 14. Shorter or null URIs fall back to
                // the default image, and the initials text is cleared when a photo is used.
                if (uri != null && uri.toString().length() > 6) {
                    // trim the last six characters of the photo uri
                    String url = uri.toString();
                    url = url.substring(0, url.length() - 6);
                    userimage.setImageURI(Uri.parse(url));
                    if(userImageText!=null) userImageText.setText("");
                } else {
                    if (ProspectorConfiguration.getInstance().defaultProfileImageId == 0) {
                        userimage.setImageURI(Uri.parse("res:/" + R.drawable.userimage));
                        if(userImageText!=null) {
                            String fullName = firstcontact.getName();
                            // Initials come from the trimmed name split on runs of spaces: "  ann
                            // lee " gives AL, the single word "bo" gives BO, "x" gives "X " and an
                            // empty name gives two spaces. With two or more words each part is
                            // non-empty, so charAt(0) is in range.
                            String[] names = fullName.trim().split(" +");
                            String firstInitial = "";

                            if(names.length >= 2) {
                                char c1 = names[0].charAt(0);
                                char c2 = names[1].charAt(0);

                                firstInitial = "" + c1 +c2;
                            } else {
                                char c1 = names[0].length() > 0 ? names[0].charAt(0) : ' ';
                                char c2 = ' ';

                                if(names[0].length() > 1) {
                                    c2 = names[0].charAt(1);
                                }

                                firstInitial = "" + c1 +c2;
                            }
                            firstInitial = firstInitial.toUpperCase();


                            userImageText.setText(firstInitial);
                        }
                    } else {
                        userimage.setImageURI(Uri.parse("res:/" + Integer.toString(ProspectorConfiguration.getInstance().defaultProfileImageId)));
                    }
                }

            }

        } else {
            ((TextView) _view.findViewById(R.id.usernumber)).setText("");
            ((TextView) _view.findViewById(R.id.useremail)).setText("");
            ((TextView) _view.findViewById(R.id.username)).setText("");
            // Past the end of the list the three text fields are cleared and a dialog is shown.
            // Cancelling it goes to a new ProspectorHomeFragment, and OK first empties the back
            // stack and then shows the home screen.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.CLIENT_PROSPECTOR_GAME_TITLE)
                    .setMessage(R.string.no_more_pending_prospects)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            // Pops every back-stack entry, so after OK the home screen is not
                            // stacked over earlier screens.
                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
                            dialog.cancel();
                        }
                    });

            alertDialog.show();


        }


    }

    /**
     * Releases the sound pool and nulls it before the view goes away; the next onCreateView builds
     * a new pool.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView()");
        this.soundPool.setOnLoadCompleteListener(null);
        this.soundPool.release();
        this.soundPool = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy()");
    }
}
