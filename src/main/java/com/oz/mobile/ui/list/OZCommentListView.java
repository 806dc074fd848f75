/*
 * Fragment that shows one social object followed by its comments in a recycler list, with a field
 * and a button for adding a comment. onCreateView wires the views, listeners and adapter, and
 * onResume starts OZCommentsDataTask to load the first page when the adapter is empty. EventBus
 * events load older pages, focus the comment field and play moments. The package-private fields
 * act as shared state: the data tasks and listeners in this package read the views and write
 * comments, newComment and the social object's comment count. The fragment is registered with
 * EventBus from onCreate until onDestroy, and onStop cancels the running load.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.data.Comment;
import com.oz.api.data.Comments;
import com.oz.api.data.OZSocialObject;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZLoadMoreCommentsEvent;
import com.oz.mobile.event.OZRequestFocusCommentField;
import com.oz.mobile.event.OZStartMomentMomentsEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZCommentAdapter;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

public class OZCommentListView extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    static final String TAG = OZHomeListView.class.getSimpleName();

    View contentView;
    OZRecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    /**
     * Footer shown when a load finds no comments. It is inflated in onCreateView, and the data
     * tasks and the send listener add or remove it as a footer.
     */
    View emptyComments;
    /**
     * Created once per fragment instance and reused when the view is re-created. Item 0 is the
     * social object, item 1 is a null slot, and comments follow from index 2.
     */
    OZCommentAdapter listAdapter;
    private Typeface fontRegularCondensed;
    private Typeface fontSemiBold;
    private Typeface fontSemiBoldCondensed;
    private ViewQuery aQuery;

    LinearLayout addCommentBox;
    EditText addCommentEditText;
    TextView addCommentButton;
    /**
     * Comment count taken from the social object's meta when the view is created; it gates loading
     * of older pages in onEvent(OZLoadMoreCommentsEvent).
     */
    private int totalNumberOfComments;
    private String time;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * startSinglesDataTask requests cancellation of the previous task before replacing this one.
     */
    private OZCommentsDataTask dataTask;
    OZSocialObject socialObject;
    /**
     * Latest page returned by the API. Each load task replaces it, so after loading more it holds
     * the oldest page fetched, and that page's previous URL drives the next load.
     */
    Comments comments;
    /**
     * Set by OZPostCommentDataTask to the comment the server returned.
     */
    Comment newComment;
    /**
     * Read by OZCommentsDataTask after the first load to decide whether the list opens at the
     * bottom.
     */
    boolean scrollToBottom;
    private boolean openedFromClubPage;


    /**
     * Leaves socialObject null, so onCreateView must get it from saved state, because it reads the
     * object's meta without a check.
     */
    public OZCommentListView() {
    }

    /**
     * @param scrollToBottom
     *            - if the activity should scroll to bottom
     * 
     */
    public OZCommentListView(OZSocialObject socialObject, String time, boolean scrollToBottom, boolean openedFromClubPage) {

        this.socialObject = socialObject;
        this.time = time;
        this.scrollToBottom = scrollToBottom;
        this.openedFromClubPage = openedFromClubPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the fragment receives events for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.recycler_cards_list, container, false);

        recyclerView = (OZRecyclerView) contentView.findViewById(R.id.recycler_list);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 50 dp to pixels, rounding to the nearest pixel: at density 2.0, 50 * 2.0 + 0.5
        // = 100.5, which truncates to 100 px.
        int padding_50_dp = (int) (50 * scale + 0.5f);
        recyclerView.setPadding(0, 0, 0, padding_50_dp);
        aQuery = new ViewQuery(contentView);

        fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_regular_condensed));
        fontSemiBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold));
        fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold_condensed));

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        addCommentBox = (LinearLayout) contentView.findViewById(R.id.add_comment);
        addCommentEditText = (EditText) contentView.findViewById(R.id.comment_field);
        // Both listeners scroll to the end: the focus listener covers the first tap, and the click
        // listener covers taps while the field already has focus.
        addCommentEditText.setOnFocusChangeListener(new OZCommentEditFocusListener(this));
        addCommentEditText.setOnClickListener(new OZCommentEditOnClickListener(this));
        addCommentButton = (TextView) contentView.findViewById(R.id.add_comment_button);
        addCommentButton.setTypeface(fontSemiBoldCondensed);
        addCommentButton.setOnClickListener(new OZAddCommentOnClickListener(this));

        // Keys match those written in onSaveInstanceState. Any exception while filling the adapter
        // from saved comments is swallowed, and onResume then loads the list because it starts a
        // load whenever the adapter has no items.
        if (savedInstanceState != null) {
            socialObject = savedInstanceState.getParcelable("SOCIAL_OBJECT");
            Comments savedComments = savedInstanceState.getParcelable("COMMENTS");
            if (savedComments != null) {
                try {
                    comments = savedComments;
                    listAdapter.initData(comments.getComments());
                } catch (Exception e) {

                }
            }
        }
        // Requires socialObject to be non-null here, set either by the constructor or from saved
        // state.
        totalNumberOfComments = socialObject.getMeta().getNumberOfComments();
        if (listAdapter == null) {

            listAdapter = new OZCommentAdapter(getActivity(), totalNumberOfComments, recyclerView, this,openedFromClubPage);
        }
        recyclerView.setAdapter(listAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(false);

        // Inflated against recyclerView for its layout params but not attached; OZCommentsDataTask
        // adds it as a footer when a load returns no comments.
        emptyComments = inflater.inflate(R.layout.empty_list_comments, recyclerView, false);
        aQuery.view(emptyComments.findViewById(R.id.empty_comments_title)).typeface(fontSemiBold);
        aQuery.view(emptyComments.findViewById(R.id.empty_comments_text)).typeface(fontRegularCondensed);

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both objects are Parcelable, and onCreateView reads them back under the same keys.
        outState.putParcelable("COMMENTS", comments);
        outState.putParcelable("SOCIAL_OBJECT", socialObject);

        super.onSaveInstanceState(outState);
    }

    private void refresh() {
        if (recyclerView != null) {
            // Passes true, which OZCommentsDataTask treats as a refresh, so the full-screen
            // preloader is skipped.
            startSinglesDataTask(true);
        }
    }

    /**
     * Called by OZCommentsDataTask at the end of onPostExecute to stop the swipe spinner.
     */
    final void onRefreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty adapter triggers a network load; when items are already present, the
        // existing rows are just rebound.
        if (listAdapter.getItemCount() == 0 && recyclerView != null) {
            startSinglesDataTask(false);
        } else {
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void startSinglesDataTask(boolean loadMore) {
        // Requests cancellation of any earlier load before replacing it, since every load writes
        // outer.comments.
        if (dataTask != null) {
            dataTask.cancel(true);
        }
        dataTask = new OZCommentsDataTask(this, loadMore);

        // Above API 10 the task runs on the shared thread pool instead of the default serial
        // executor. Older versions call execute() without the flag, which doInBackground does not
        // read anyway.
        if (Build.VERSION.SDK_INT > 10) {
            dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadMore);
        } else {
            dataTask.execute();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops an in-flight load when the fragment leaves the screen; onResume starts a new one
        // if the adapter is still empty.
        OZUtils.cancelDataTask(dataTask);
    }

    @Override
    public void onRefresh() {
        Context context = getActivity();
        // Without a connection, shows a short toast and stops the spinner that the gesture
        // started.
        if (OZNetworkMonitor.isConnected(context)) {
            refresh();
        } else {
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * The item count includes the social object and a null slot before the comments, so itemCount
     * - 2 is the number of comments loaded. With 30 in total and 22 items, 20 are loaded and 30 >
     * 20, so an older page is fetched; once 30 are loaded, the condition fails.
     */
    public void onEvent(final OZLoadMoreCommentsEvent event) {
        if (totalNumberOfComments > listAdapter.getItemCount() - 2)
            new OZLoadMoreCommentsDataTask(this).execute("");
    }

    /**
     * Focus is requested before the keyboard is shown, and gaining focus also triggers
     * OZCommentEditFocusListener's delayed scroll to the end.
     */
    public void onEvent(OZRequestFocusCommentField event) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        addCommentEditText.requestFocus();
        imm.showSoftInput(addCommentEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * EventBus delivers this on the main thread, which the adapter's view work needs.
     */
    public void onEventMainThread(OZStartMomentMomentsEvent event) {
        listAdapter.playMoments(event.getVisiblePositions());
    }
}
