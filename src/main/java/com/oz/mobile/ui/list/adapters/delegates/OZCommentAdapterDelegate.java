/*
 * Renders Comment items as cards: it claims any position holding a Comment, inflates comment_card,
 * and fills in the author name, a circular Picasso-loaded avatar, the creation time and the
 * message, with each hashtag made clickable. The bound position is stored as a tag on the views. A
 * tap on the avatar reads that tag back, fetches the item from the owning adapter and opens the
 * author's profile through the inherited openProfilePage.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.oz.api.data.Comment;
import com.oz.api.data.OZObject2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZClickableSpan;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.util.CircleTransform;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

public class OZCommentAdapterDelegate extends OZFeedAdapterDelegate<ArrayList<? extends OZObject2>>{

    Context context;
    /**
     * Owning adapter; the avatar click listener looks items up in it by the tagged position.
     */
    OZDelegationAdapter listAdapter;
    private AQuery aQuery;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public OZCommentAdapterDelegate(int key, Context context, OZRecyclerView recyclerView, Fragment fragment, OZDelegationAdapter listAdapter) {
        super(key, context, recyclerView, fragment, listAdapter);
        this.context = context;
        this.aQuery = new AQuery(context);
        this.listAdapter = listAdapter;
    }

    @Override
    public boolean isForViewType(ArrayList<? extends OZObject2> items, int position) {
        return items.get(position) instanceof Comment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Replaces the context-built AQuery from the constructor; it is used only to set the time
        // text during binding.
        aQuery = new AQuery(parent);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_card, parent, false);
        return new CommentViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ArrayList<? extends OZObject2> items, int position, RecyclerView.ViewHolder holder) {

        if (holder instanceof CommentViewHolder) {

            CommentViewHolder crdViewHolder = (CommentViewHolder) holder;
            Comment comment = getComment(getItem(position));

            // OZProfileOnClickListener reads this tag to find the comment, so it must be refreshed
            // on every bind as holders are recycled.
            crdViewHolder.commentBox.setTag(position);
            crdViewHolder.commentUserImage.setTag(position);

            String message = comment.getMessage();

            // Each int[] is a {start, end} pair from the matcher, end exclusive, which maps
            // directly onto setSpan's range.
            ArrayList<int[]> hashtags = extractHashtags(message);

            SpannableString spannableString = new SpannableString(message);

            for(int i = 0; i < hashtags.size(); i++) {

                int[] hashtag = hashtags.get(i);

                int start = hashtag[0];
                int end = hashtag[1];
                // The span only receives taps because LinkMovementMethod is installed on the text
                // view below.
                spannableString.setSpan(new OZClickableSpan(context, null), start, end, 0);

            }
            crdViewHolder.commentText.setText(spannableString);
            crdViewHolder.commentText.setMovementMethod(LinkMovementMethod.getInstance());

            // Stays empty when the comment has no user, which clears the name on a recycled
            // holder; the avatar is not loaded in that case and keeps its previous image.
            String name = "";

            User user = comment.getUser();

            if (user != null) {

                name = user.getFirstName() + " " + user.getLastName();

                // An avatar URL that is empty or the literal text "null" falls back to the
                // user_missing drawable; otherwise a Cloudinary variant with the w_120 width
                // transformation is loaded, cropped to a circle.
                if (!user.getAvatarUrl().equals("") && !user.getAvatarUrl().equals("null") && !user.getAvatarUrl().isEmpty()) {

                    String avatarTransform = OZCloudinaryUtil.transform(user.getAvatarUrl(), "w_" + 120);
                    Picasso.with(context).load(avatarTransform).transform(new CircleTransform()).into(crdViewHolder.commentUserImage);
                }
                else {
                    Picasso.with(context).load(R.drawable.user_missing).transform(new CircleTransform()).into(crdViewHolder.commentUserImage);
                }
            }

            // A missing creation time is shown as "Just now"; the time view also receives the
            // position tag.
            if (comment.getCreatedAt() != null) {
                aQuery.id(crdViewHolder.commentTime).tag(position).text(OZUtils.decideTime(comment.getCreatedAt()));
            }
            else {
                aQuery.id(crdViewHolder.commentTime).tag(position).text((CharSequence) "Just now");
            }

            crdViewHolder.commentUserName.setText(name);
        }
    }

    /**
     * Returns the item cast to Comment, or null for anything else, including null.
     */
    public Comment getComment(Object item) {

        if (item instanceof Comment) {

            return (Comment) item;
        }

        return null;
    }

    public static ArrayList<int[]> extractHashtags(String content) {

        ArrayList<int[]> mentionsList = new ArrayList<>();
        Matcher matcher = TAG_PATTERN.matcher(content);
        while (matcher.find()) {

            int[] ints = { matcher.start(), matcher.end() };

            mentionsList.add(ints);
        }
        return mentionsList;
    }

    /**
     * Matches '#', one or more word characters, then one or more letters, digits, &, % or ?. For
     * example, in "Great #goal!" the match is "#goal" at offsets 6 to 11: \w+ backs off one letter
     * so the final class can take 'l'. A bare "#a" does not match.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("(?!\\w+)#(\\w+)([A-Za-z0-9&%?]+)");


    /**
     * Looks up the card's views once and sets their fonts, loading both typefaces from assets
     * named by string resources each time a holder is built.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        final OZCommentAdapterDelegate delegate;

        public View commentBox;
        public ImageView commentUserImage;
        public TextView commentUserName;
        public TextView commentTime;
        public TextView commentText;

        public CommentViewHolder(OZCommentAdapterDelegate delegate, View itemView) {
            super(itemView);
            this.delegate = delegate;

            Typeface regularCond = Typeface.createFromAsset(delegate.context.getAssets(), delegate.context.getString(R.string.font_regular_condensed));
            Typeface regular = Typeface.createFromAsset(delegate.context.getAssets(), delegate.context.getString(R.string.font_regular));

            commentBox = itemView.findViewById(R.id.moment_comment_box);
            commentUserImage = (ImageView) itemView.findViewById(R.id.moment_comment_user_image);
            commentUserImage.setOnClickListener(new OZProfileOnClickListener(delegate));

            commentText = (TextView) itemView.findViewById(R.id.moment_comment_text);
            commentText.setTypeface(regularCond);

            commentUserName = (TextView) itemView.findViewById(R.id.moment_comment_user_name);
            commentUserName.setTypeface(regular);

            commentTime = (TextView) itemView.findViewById(R.id.moment_comment_time);
            commentTime.setTypeface(regular);
        }
    }

    static class OZProfileOnClickListener implements View.OnClickListener {
        final OZCommentAdapterDelegate delegate;

        OZProfileOnClickListener(OZCommentAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {

            // The tag is the boxed position set during binding and indexes listAdapter, so the
            // adapter's items must still match the bound positions.
            int position = (int) v.getTag();
            Object item = delegate.listAdapter.getItem(position);
            Comment comment = delegate.getComment(item);
            delegate.openProfilePage(comment.getUser());
        }
    }
}
