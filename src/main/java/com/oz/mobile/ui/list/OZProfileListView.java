/*
 * Shows a user's profile: a header with avatar, name and username placed above a recycler list of
 * that user's moments, which a background task loads from the wall API and an endless scroll
 * listener pages. The user comes from saved state, the constructor or, failing both, the signed-in
 * user in the data singleton; that last case marks the fragment as the current user's own profile,
 * which turns on the options menu and changing the photo. Moment playback is stopped or restarted
 * as the fragment stops, resumes, hides or shows, and EventBus events update the feed, counts and
 * header. Changing the photo runs a mode dialog, the crop activity, an unsigned Cloudinary upload
 * and an avatar update call in turn, with a spinner over the header meanwhile.
 */
package com.oz.mobile.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.query.ViewQuery;
import com.cloudinary.Cloudinary;
import com.facebook.CallbackManager;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.FeedObjects;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.imagezoomcrop.imagecrop.ImageCropActivity;
import com.oz.imagezoomcrop.imagecrop.PicModeSelectDialogFragment;
import com.oz.mobile.event.OZStartUserMomentsEvent;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.event.OZUpdateUserFeedEvent;
import com.oz.mobile.event.OZUserUpdatedEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZUserFeedAdapter;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own swipe-refresh listener and as the listener for the picture mode dialog.
 */
public class OZProfileListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PicModeSelectDialogFragment.IPicModeSelectListener {

    static final String TAG = "OZProfileListView";

    /**
     * True when the user came from the singleton or was restored as true. It chooses my wall or
     * the user's wall, the header text, and whether the photo can be changed.
     */
    boolean currentUserProfile;

    View contentView;
    View placeHolderView;

    ViewQuery query;

    private AnimationDrawable preloadAnimation;
    private CallbackManager callbackManager;

    OZRecyclerView recyclerView;

    /**
     * Set by the constructor, by saved state or from the singleton, and re-read from the singleton
     * after avatar changes.
     */
    User user;

    /**
     * Written by the list task on its background thread and read in its onPostExecute and in
     * setLoadingIndicatorFooter.
     */
    FeedObjects moments;
    OZUserFeedAdapter listAdapter;

    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;
    private Typeface fontSemiBold;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The latest load task, kept so that a new load can cancel it.
     */
    private OZUserMomentsListTask initialTask;

    /**
     * Kept so that this listener can later be removed from the recycler view.
     */
    private OZFeedEndlessScrollListener feedScrollListener;

    /**
     * Request code for the crop activity, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 0x1;

    public OZProfileListView() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a user passed here
     * survives only through onSaveInstanceState.
     */
    public OZProfileListView(User user) {
        this.user = user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, and onActivityResult passes it every activity
        // result.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.recycler_cards_list, container, false);
        recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Saved state wins over a user from the constructor. With no state and no user, the
        // signed-in user is used, the profile counts as the user's own and the options menu is
        // enabled.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("USER");
            currentUserProfile = savedInstanceState.getBoolean("CURRENT_USER_PROFILE");
        } else {
            if (user == null) {
                user = OZDataSingleton2.getInstance().getUser();
                currentUserProfile = true;
                setHasOptionsMenu(true);
            }
        }

        // With no user at all, the host activity is closed and the bare layout is returned without
        // a header or an adapter.
        if (user == null) {
            getActivity().finish();
            return contentView;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setProgressViewOffset(true, 0, 500);

        fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_semi_bold_condensed));

        fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_regular_condensed));

        fontSemiBold = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_semi_bold));

        // The header is inflated against the recycler view for its layout params but not attached;
        // addHeaderView attaches it below. Later query.id calls look up views inside this header.
        placeHolderView = getLayoutInflater(savedInstanceState).inflate(R.layout.profile_header, recyclerView, false);
        query = new ViewQuery(placeHolderView);

        // Both calls read query and the typefaces, so they must come after those are set.
        setHeaderImages();
        setUserData();

        // The adapter survives view recreation while the fragment instance lives; each new recycler
        // view gets the header and then the adapter. The header comes before the adapter is built,
        // as autoplay counts the headers then.
        recyclerView.addHeaderView(placeHolderView);
        if (listAdapter == null) {

            listAdapter = new OZUserFeedAdapter(getActivity(), recyclerView, this, user.getId(), true);

        }
        recyclerView.setAdapter(listAdapter);

        return contentView;

    }

    private void refresh() {
        startInitialTask(true);
    }

    /**
     * Called at the end of each list load, so the swipe spinner stops after both a pull-to-refresh
     * and the first load.
     */
    final void onRefreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setHeaderImages() {

        ImageView profileImage = (ImageView) placeHolderView.findViewById(R.id.profile_image);

        // An avatar URL counts as usable only when it is non-empty and not the literal text
        // "null". A usable URL is cropped to 750x750 fill and used both as the background and,
        // circle-cropped through Picasso, as the profile image.
        if (user != null && !user.getAvatarUrl().equals("") && !user.getAvatarUrl().equals("null") && !user.getAvatarUrl().isEmpty()) {

            String url = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_750,h_750,c_fill");
            query.id(R.id.profile_background_image).image(url, true, true, 0, 0, null, -2);
            Picasso.with(getActivity()).load(url)
                    .transform(new CircleTransform())
                    .into(profileImage);
        } else {
            // Without a usable avatar, or without a user, the placeholder image shows and the
            // shader is hidden. On someone else's profile the change-photo layout is hidden too.
            query.id(R.id.empty_profile_image).visible();
            query.id(R.id.profile_background_image_shader).gone();

            if (!currentUserProfile) {
                query.id(R.id.change_photo_layout).gone();
            }
        }

    }

    private void setUserData() {

        // String concatenation turns a null name part into "null". Example: first "Ana", last
        // "Li", username "ali" give "Ana Li" and "@ali", and on another user's profile the header
        // "@ali's Moments".
        String firstName = user.getFirstName();
        String lastName = user.getLastName();
        String userName = user.getUsername();

        query.id(R.id.profile_name).text((CharSequence) (firstName + " " + lastName)).typeface(fontSemiBoldCondensed);
        query.id(R.id.profile_username).text((CharSequence) ("@" + userName)).typeface(fontSemiBoldCondensed);

        if (currentUserProfile) {
            query.id(R.id.card_header).text((CharSequence) getResources().getString(R.string.my_moments_header)).typeface(fontSemiBoldCondensed);
        } else {
            query.id(R.id.card_header).text((CharSequence) ("@" + userName + "'s Moments")).typeface(fontSemiBoldCondensed);
        }

        Locale locale = new Locale("", user.getCountry());
        query.id(R.id.empty_profile_title).typeface(fontSemiBold);
        query.id(R.id.empty_profile_text).typeface(fontRegularCondensed);

        // Only your own profile makes the avatar clickable to change the photo.
        if (currentUserProfile) {
            query.id(R.id.profile_image).clicked(new OZUpdateProfilePhotoOnClickListener());
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only when setHasOptionsMenu(true) was called, which happens just for your own
        // profile. The menu's media route item becomes the cast button.
        inflater.inflate(R.menu.main_activity_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu, R.id.media_route_menu_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first avoids registering twice when onResume runs again, which greenrobot
        // EventBus rejects.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

        // An empty adapter means nothing has loaded yet, so a load starts. Otherwise the last
        // moment restarts, but only while the fragment is visible to the user.
        if (listAdapter.getItemCount() == 0) {
            startInitialTask(false);
        } else if (getUserVisibleHint()) {
            listAdapter.restartLastMoment();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putParcelable("USER", user);
        outState.putBoolean("CURRENT_USER_PROFILE", currentUserProfile);
    }

    private void startInitialTask(boolean reload) {
        // A cancelled AsyncTask does not reach onPostExecute, so a stale load cannot overwrite a
        // newer one.
        if (initialTask != null) {
            initialTask.cancel(true);
        }

        initialTask = new OZUserMomentsListTask();

        // From API 11 on, plain execute runs tasks one at a time, so the thread pool executor lets
        // this load run alongside the upload and avatar tasks.
        if (Build.VERSION.SDK_INT > 10) {
            initialTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reload);
        } else {
            initialTask.execute(reload);
        }
    }

    final void updateAvatar(String avatarUrl) {
        // Receives the secure_url of a finished upload.
        new OZUpdateAvatarTask().execute(avatarUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        listAdapter.stopCurrentMoment(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OZUpdateUserFeedEvent feedEvent) {
        // An empty page hides the footer loading indicator. A non-empty page passes its objects to
        // the adapter.
        if (feedEvent.getObjects().size() == 0) {
            recyclerView.hideLoadingIndicator();
        } else {
            listAdapter.updateData(feedEvent.getObjects(), false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OZStartUserMomentsEvent playMomentsEvent) {
        listAdapter.playMoments(playMomentsEvent.getVisiblePositions());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OZUserUpdatedEvent userUpdatedEvent) {
        updateUser();
    }

    /**
     * Plain onEvent handlers run on the thread that posted the event, not necessarily the main
     * thread.
     */
    @SuppressWarnings("unused")
    public void onEvent(OZUpdateCommentCountEvent commentCount) {
        listAdapter.updateCommentCount(commentCount.getCount(), commentCount.getId());
    }

    @SuppressWarnings("unused")
    public void onEvent(OZUpdateLikeCountEvent likeCountEvent) {
        listAdapter.updateLikeCount(likeCountEvent.getId(), likeCountEvent.isLiked(), likeCountEvent.getCount());
    }

    /**
     * Always takes the signed-in user from the singleton, redraws the header and hides the
     * empty-avatar placeholder.
     */
    private void updateUser() {
        user = OZDataSingleton2.getInstance().getUser();
        setHeaderImages();
        setUserData();

        query.id(R.id.empty_profile_image).gone();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onCreateView builds the adapter, hence the null check. An
        // empty list has nothing to start or stop.
        if (listAdapter != null) {
            if (listAdapter.getItemCount() == 0) {
                return;
            }
            if (isVisibleToUser) {
                listAdapter.restartLastMoment();
            } else {
                listAdapter.stopCurrentMoment(true, true);
            }
        }
    }

    /**
     * onPreExecute shows the loading state, doInBackground fetches the wall into moments, and
     * onPostExecute installs paging and then shows the list, the empty view or the error.
     */
    private class OZUserMomentsListTask extends AsyncTask<Boolean, Void, Boolean> {

        private AnimationDrawable preloadAnimation;
        private View preloadIcon;
        private View empty;
        private View emptyMoments;
        private RelativeLayout errorLayout;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The empty container shows and the empty-moments message hides until the result is
            // known. The error layout and loading indicator sit in contentView, not in the header.
            empty = placeHolderView.findViewById(R.id.cards_empty);
            empty.setVisibility(View.VISIBLE);
            emptyMoments = placeHolderView.findViewById(R.id.empty_profile_moments);
            emptyMoments.setVisibility(View.GONE);

            errorLayout = (RelativeLayout) contentView.findViewById(R.id.loading_error_layout);
            errorLayout.setVisibility(View.GONE);

            preloadIcon = contentView.findViewById(R.id.info_loading_indicator);
            preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
            preloadIcon.setVisibility(View.VISIBLE);

            preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();
            preloadAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            // Your own profile fetches my wall; any other fetches the wall by user id. The result
            // is always true, and any failure travels in moments' error instead.
            if (currentUserProfile) {
                moments = OZAPI2.getMyWall();
            } else {
                moments = OZAPI2.getUserWall(user.getId());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            OZFeedEndlessScrollListener scrollListener;
            // Each completed load replaces the scroll listener added by the previous load.
            scrollListener = new OZFeedEndlessScrollListener(moments, (LinearLayoutManager) recyclerView.getLayoutManager(), true, listAdapter);
            if (feedScrollListener != null) {
                recyclerView.removeOnScrollListener(feedScrollListener);
            }
            feedScrollListener = scrollListener;
            recyclerView.addOnScrollListener(scrollListener);
            listAdapter.initData(moments.getObjects(), false);

            preloadAnimation.stop();
            preloadIcon.setVisibility(View.GONE);

            isAdded();
            // No items and no error shows the empty view. An error is handled only while the
            // fragment is attached, since getActivity is needed.
            if (listAdapter == null || listAdapter.getItemCount() <= 0) {
                if (moments.getError() == null) {
                    setEmptyView();
                } else {
                    if (isAdded()) {
                        OZUtils.handleError(placeHolderView, moments.getError(), getActivity(), "Profile");
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Having items hides the empty container and sets up the paging footer.
                empty.setVisibility(View.GONE);
                setLoadingIndicatorFooter();
            }
            onRefreshComplete();
        }

        private void setEmptyView() {
            emptyMoments.setVisibility(View.VISIBLE);
            // The card header hides when there are no moments, and the empty-moments button shows
            // only on your own profile.
            query.id(R.id.card_header).gone();

            if (!currentUserProfile) {
                query.id(R.id.empty_moments_btn).gone();
            }
        }

        private void setLoadingIndicatorFooter() {
            // The footer is added once, and only while the fragment is attached.
            if (recyclerView.getFooterViewsCount() == 0 && isAdded()) {
                recyclerView.addLoadingIndicatorFooter(getActivity());
            }
            // A first page of fewer than 20 objects is taken as the whole feed. For example, 12
            // objects hide the indicator, while 20 show it.
            if (moments.getObjects().size() < 20) {
                recyclerView.hideLoadingIndicator();
            } else {
                recyclerView.showLoadingIndicator();
            }
        }

    }

    final void showAddProfilePictureDialog() {
        PicModeSelectDialogFragment d = new PicModeSelectDialogFragment();
        // This fragment receives the chosen mode through onPicModeSelected.
        d.setiPicModeSelectListener(this);
        d.show(getActivity().getFragmentManager(), "picModeSelector");
    }


    private void actionProfilePic(String action) {
        Intent intent = new Intent(getActivity(), ImageCropActivity.class);
        intent.putExtra("ACTION", action);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_PIC);
    }

    @Override
    public void onPicModeSelected(String mode) {
        // "Camera" in any letter case selects the camera action; any other mode selects the
        // gallery.
        actionProfilePic(mode.equalsIgnoreCase("Camera") ? "action-camera" : "action-gallery");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_UPDATE_PIC && resultCode == Activity.RESULT_OK) {
            Bundle extra = data.getExtras();
            // A successful crop returns the image file path in the "image-path" extra, and that
            // file is uploaded.
            String filePath = (String) extra.get("image-path");
            uploadToCloudinary(filePath);
        }
    }

    private void uploadToCloudinary(String uri) {
        new OZUploadToCloudinaryTask().execute(uri);
    }

    final InputStream getAssetStream(String path) throws IOException {

        // Opens the file at the given path; a missing file throws FileNotFoundException, which is
        // an IOException.
        File file = new File(path);
        return new FileInputStream(file);
    }

    /**
     * Runs in order: spinner over the header, upload in the background, then either the avatar
     * update or a failure toast.
     */
    private class OZUploadToCloudinaryTask extends AsyncTask<String, String, Map> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProfilePictureUploadingSpinner();
            listAdapter.restartLastMoment();
        }

        @Override
        protected Map doInBackground(String... params) {

            // Cloudinary client settings: the cloud name and an upload prefix from resources.
            Map config = new HashMap();

            config.put("cloud_name", "your-cloud-name");
            config.put("upload_prefix", getString(R.string.cloudinary_upload_prefix));

            Map uploadResult = null;
            try {
                Cloudinary cloud = new Cloudinary(config);
                String paramPath = params[0];
                // Unsigned upload with the upload preset "user_avatar". An IOException or
                // UnknownError is printed and leaves the result null.
                uploadResult = cloud.uploader().unsignedUpload(getAssetStream(paramPath), "user_avatar", null);
            } catch (IOException | UnknownError e) {
                e.printStackTrace();
            }

            return uploadResult;
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            // A null map means the upload failed, so the header is restored here. On success the
            // avatar task hides the spinner when it finishes.
            if (map != null) {

                String imageId = (String) map.get("secure_url");

                updateAvatar(imageId);

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.settings_update_failed), Toast.LENGTH_SHORT).show();
                hideProfilePictureUploadingSpinner();
            }

        }
    }

    /**
     * Invisible, not gone, keeps the header's layout space. The animation is stored in the
     * fragment field that hideProfilePictureUploadingSpinner stops, so this must run before that
     * method.
     */
    final void showProfilePictureUploadingSpinner() {
        query.id(R.id.profile_user_information).invisible();
        query.id(R.id.profile_background_image).invisible();
        query.id(R.id.profile_picture_loading_indicator).visible();

        query.id(R.id.profile_picture_loading_indicator).background(R.drawable.preloader_animation_dark);
        preloadAnimation = (AnimationDrawable) query.id(R.id.profile_picture_loading_indicator).getView().getBackground();
        preloadAnimation.start();
    }

    final void hideProfilePictureUploadingSpinner() {
        // Redraws the header from the singleton user before it becomes visible again.
        updateUser();
        query.id(R.id.profile_picture_loading_indicator).gone();
        query.id(R.id.profile_user_information).visible();
        query.id(R.id.profile_background_image).visible();
        preloadAnimation.stop();
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner stops at once, since no task will reach onRefreshComplete.
        if (OZNetworkMonitor.isConnected(getActivity())) {
            refresh();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private class OZUpdateProfilePhotoOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAddProfilePictureDialog();
        }
    }

    /**
     * Sends the new avatar URL to the API. On success it re-reads the user and posts
     * OZUserUpdatedEvent, which this fragment's handler turns into updateUser while registered.
     * Either way the spinner is hidden.
     */
    private class OZUpdateAvatarTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            return OZAPI2.updateAvatar(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                user = OZDataSingleton2.getInstance().getUser();
                EventBus.getDefault().post(new OZUserUpdatedEvent());
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.settings_update_failed), Toast.LENGTH_SHORT).show();
            }

            hideProfilePictureUploadingSpinner();

        }
    }
}
