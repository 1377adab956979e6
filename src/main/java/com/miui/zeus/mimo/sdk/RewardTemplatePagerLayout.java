/*
 * Shows a paged carousel of ad images with a dot indicator. setImageUrls builds a RecyclerView,
 * adapter and indicator, places them by layoutType and screen orientation, then starts a timer
 * that advances one page every three seconds. A scroll listener keeps the indicator and the card
 * highlight in step with whichever page settles. The userScrolling flag is read and written by
 * that listener through static accessors, so the drag-start highlight swap runs once per gesture.
 * destroy cancels the timer and detaches the adapter; most methods first offer the call to
 * PatchProxy and return early when a patch reports that it handles it.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.ad.reward.recycler.RewardTemplateImageAdapter;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplatePagerIndicatorView;
import com.miui.zeus.mimo.sdk.view.card.CardStyle2LayoutManager;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.List;

import mimo.strings.codec.StringDecoder;

public class RewardTemplatePagerLayout extends EventRecordRelativeLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private RewardTemplateImageAdapter adapter;
    /**
     * True from the first dragging or settling state until the pager goes idle again; it keeps the
     * highlight swap from repeating within one gesture.
     */
    private boolean userScrolling = false;
    /**
     * Left and right inset, in pixels, that the decoration from getItemDecoration gives each card.
     */
    private final int itemOffset = AndroidUtils.dpToPx(12.0f);
    /**
     * Gap in pixels that both layout methods subtract twice from the card width before deriving
     * card height.
     */
    public static final int itemSpacing = AndroidUtils.dpToPx(3.5f);

    public static int sPageSpacing;
    /**
     * A value of 1 selects the landscape layout in setImageUrls. Any other value selects the
     * portrait layout, including the default 0 left by the inflation constructors.
     */
    private int layoutType;
    private BaseAdInfo adInfo;
    public static int sLayoutStyle = 1;

    private static final String lookupKey = StringDecoder
            .decode(new byte[]{}, "");

    private List<String> imageUrls;

    private void init() {
    }

    /**
     * Chains to the two-argument constructor first, so layoutType is assigned only after the
     * superclass is built; it must hold its value before setImageUrls runs.
     */
    public RewardTemplatePagerLayout(Context context, int layoutType) {
        this(context,null);
        this.layoutType = layoutType;
    }

    public RewardTemplatePagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardTemplatePagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * A null or empty list only cancels any pending auto-scroll and builds no pager. Otherwise
     * each call creates a fresh RecyclerView, adapter and indicator, adds them to this layout and
     * starts auto-scrolling.
     */
    public void setImageUrls(List<String> list, int screenOrientation) {
        if (PatchProxy.proxy(new Object[]{list, new Integer(screenOrientation)}, this, changeQuickRedirect, false, 1343, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        imageUrls = list;
        if (imageUrls == null || imageUrls.isEmpty()) {
            stopAutoScroll();
            return;
        }
        // The generated id lets the portrait layout place the indicator with a BELOW rule that
        // references the pager.
        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(View.generateViewId());
        // The adapter must exist before either layout method runs, because both attach it with
        // setAdapter.
        adapter = new RewardTemplateImageAdapter(getContext(), imageUrls, false);
        MimoTemplatePagerIndicatorView indicatorView = new MimoTemplatePagerIndicatorView(getContext());
        indicatorView.setVisibility(VISIBLE);
        // One dot per image, with dot 0 selected at the start.
        indicatorView.setPageCount(imageUrls.size(), 0);
        indicatorView.setIndicatorSize(15.2f, 6.5f);
        if (layoutType == 1) {
            layoutLandscapePager(screenOrientation, indicatorView);
        } else {
            layoutPortraitPager(screenOrientation, indicatorView);
        }

        // The first page change fires three seconds after setup; autoScrollRunnable then keeps
        // reposting itself.
        startAutoScroll();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Read once, after the layout method has installed its manager, and captured by the
        // listener below.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 1351, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // When the pager comes to rest, the indicator, the scroll flag and the card
                // highlight are all updated from the first visible position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The modulo maps an adapter position back into the image range. For example,
                    // position 7 with 3 images lights dot 1.
                    indicatorView.setCurrentPosition(firstItemPos % getImageUrls(RewardTemplatePagerLayout.this).size());
                    if (isScrolling(RewardTemplatePagerLayout.this)) {
                        setScrolling(RewardTemplatePagerLayout.this, false);
                    }
                    if (layoutManager == null) {
                        return;
                    }
                    View firstView = layoutManager.findViewByPosition(firstItemPos);
                    RewardTemplateImageAdapter.RecyclerTemplateViewHolder firstViewHolder = getViewHolder(RewardTemplatePagerLayout.this, firstView);
                    if (firstViewHolder == null) {
                        return;
                    }

                    // The settled card shows its border and hides its avatar background, while
                    // every other visible card gets its avatar background shown again.
                    if (null != firstView) {
                        firstViewHolder.mAvatarBgView.setVisibility(GONE);
                        firstViewHolder.mBordView.setVisibility(VISIBLE);
                    }

                    for (int i = firstItemPos; i <= layoutManager.findLastVisibleItemPosition(); i++) {
                        if (i != firstItemPos) {
                            View otherView = layoutManager.findViewByPosition(i);
                            if (null != otherView) {
                                if (getViewHolder(RewardTemplatePagerLayout.this, otherView) == null) continue;
                                getViewHolder(RewardTemplatePagerLayout.this, otherView).mAvatarBgView.setVisibility(VISIBLE);
                            }
                        }
                    }

                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // Dragging and settling both count as scrolling, but this check lets the swap
                    // below run only on the first such state of a gesture. The current card loses
                    // its border and regains its avatar background, and the card at firstItemPos +
                    // 1 gains the border.
                    if (!isScrolling(RewardTemplatePagerLayout.this)) {
                        // The flag is set before the layout-manager check, so even the early
                        // return below blocks repeats until the next idle state.
                        setScrolling(RewardTemplatePagerLayout.this, true);
                        if (layoutManager == null) {
                            return;
                        }
                        int firstItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        View firstView = layoutManager.findViewByPosition(firstItemPos);
                        RewardTemplateImageAdapter.RecyclerTemplateViewHolder firstViewHolder = getViewHolder(RewardTemplatePagerLayout.this, firstView);

                        if (firstView != null && firstViewHolder != null) {
                            firstViewHolder.mAvatarBgView.setVisibility(VISIBLE);
                            firstViewHolder.mBordView.setVisibility(GONE);
                        }

                        View nextView = layoutManager.findViewByPosition(firstItemPos + 1);
                        RewardTemplateImageAdapter.RecyclerTemplateViewHolder nextViewHolder = getViewHolder(RewardTemplatePagerLayout.this, nextView);
                        if (nextView != null && nextViewHolder != null) {
                            nextViewHolder.mBordView.setVisibility(VISIBLE);
                            nextViewHolder.mAvatarBgView.setVisibility(GONE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Any exception from getChildViewHolder or from the cast is printed and turned into null, so
     * callers need only a null check.
     */
    private RewardTemplateImageAdapter.RecyclerTemplateViewHolder findViewHolder(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1344, new Class[]{View.class}, RewardTemplateImageAdapter.RecyclerTemplateViewHolder.class);
        if (result.isSupported) {
            return (RewardTemplateImageAdapter.RecyclerTemplateViewHolder) result.result;
        }
        RewardTemplateImageAdapter.RecyclerTemplateViewHolder viewHolder;
        try {
            viewHolder = (RewardTemplateImageAdapter.RecyclerTemplateViewHolder) recyclerView.getChildViewHolder(view);
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Places a horizontal pager that spans the full short screen side. Side padding lets the
     * neighbouring cards peek in, and card height follows a fixed aspect ratio.
     */
    private void layoutPortraitPager(int screenOrientation, MimoTemplatePagerIndicatorView indicatorView) {

        if (PatchProxy.proxy(new Object[]{new Integer(screenOrientation), indicatorView}, this, changeQuickRedirect, false, 1345, new Class[]{Integer.TYPE, MimoTemplatePagerIndicatorView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Width and height are swapped when needed so that pagerWidth is the shorter side,
        // whatever the current rotation.
        int pagerWidth = AndroidUtils.getScreenWidth(getContext());
        int pagerHeight = AndroidUtils.getScreenHeight(getContext());
        if (pagerWidth > pagerHeight) {
            pagerWidth = AndroidUtils.getScreenHeight(getContext());
            pagerHeight = AndroidUtils.getScreenWidth(getContext());
        }

        float ratio;
        int sidePadding = AndroidUtils.dpToPx(55.0f);
        // Screens less elongated than 1.9:1 get 75 dp of side padding instead of 55 dp, which
        // makes the cards narrower.
        if (pagerHeight / (float) pagerWidth < 1.9f) {
            sidePadding = AndroidUtils.dpToPx(75.0f);
        }
        ratio = 0.16239317f;
        int pagerRealWidth = pagerWidth - sidePadding * 2;
        // Card height keeps a 736:1308 ratio to the card width minus spacing. Example: on a
        // 1080x2340 px screen with 165 px padding and 10 px spacing, width 750 gives (750 - 20) /
        // 736 * 1308 = 1297 px, and the top margin is 0.16239317 * 2340 = 380 px.
        int pagerRealHeight = (int) ((pagerRealWidth - 2 * itemSpacing) / 736.0f * 1308.0f);
        int paddingLR = sidePadding;

        int topMargin = (int) (ratio * pagerHeight);
        // Orientation 1 switches to a wide 853:480 card with 41 dp padding. With 123 px padding,
        // the same screen gives (834 - 20) / 853 * 480 = 458 px of height and a 642 px top margin.
        if (screenOrientation == 1) {
            paddingLR = AndroidUtils.dpToPx(41.0f);
            ratio = 0.274359f;
            pagerRealWidth = pagerWidth - paddingLR * 2;
            pagerRealHeight = (int) ((pagerRealWidth - 2 * itemSpacing) / 853.0f * 480.0f);
            topMargin = (int) (ratio * pagerHeight);

        }
        // The view is as wide as the screen's short side. pagerRealWidth only sizes the height;
        // the padding set below is what narrows the cards.
        RelativeLayout.LayoutParams recyclerLayoutParams = new RelativeLayout.LayoutParams(pagerWidth, pagerRealHeight);
        recyclerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recyclerLayoutParams.setMargins(0, topMargin, 0, 0);
        addView(recyclerView, recyclerLayoutParams);
        recyclerView.setPadding(paddingLR, 0, paddingLR, 0);
        // With clip-to-padding off, neighbouring cards draw inside the padding and so stay visible
        // at the edges.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new CardStyle2LayoutManager(recyclerView, CardStyle2LayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        // The snap helper makes every fling or auto-scroll stop with one card centred.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, recyclerView.getId());
        layoutParams.topMargin = AndroidUtils.dpToPx(17.0f);
        addView(indicatorView, layoutParams);

    }

    /**
     * Places the pager with pagerWidth forced to the longer screen side. Orientation 1 uses a
     * vertical pager with the indicator at the right edge; any other value uses a horizontal pager
     * inset by ratio-based margins, with the indicator at the bottom.
     */
    private void layoutLandscapePager(int screenOrientation, MimoTemplatePagerIndicatorView indicatorView) {

        if (PatchProxy.proxy(new Object[]{new Integer(screenOrientation), indicatorView}, this, changeQuickRedirect, false, 1346, new Class[]{Integer.TYPE, MimoTemplatePagerIndicatorView.class}, Void.TYPE).isSupported) {
            return;
        }
        int pagerWidth = AndroidUtils.getScreenWidth(getContext());
        int pagerHeight = AndroidUtils.getScreenHeight(getContext());
        if (AndroidUtils.getScreenWidth(getContext()) < AndroidUtils.getScreenHeight(getContext())) {
            pagerWidth = AndroidUtils.getScreenHeight(getContext());
            pagerHeight = AndroidUtils.getScreenWidth(getContext());
        }
        float topMarginRatio = 0.10462963f;
        float leftPagerMarginRatio = 0.0982906f;
        float rightPagerMarginRatio = 0.054700855f;
        float pagerWidthRatio = 0.59f;

        if (screenOrientation == 1) {

            topMarginRatio = 0.045299146f;

            // Example: on a 2340x1080 px screen with 10 px spacing, the side margin is about 2340
            // * 0.0453 = 106 px. The card height is (2340 * 0.59 - 212 - 20) / 1066 * 600, about
            // 646 px, so the top and bottom padding are each about (1080 - 646) / 2 = 216 px,
            // which centres one card vertically.
            int leftRightMargin = (int) (pagerWidth * topMarginRatio);
            float paddingRightHeight = (pagerWidth * pagerWidthRatio - 2 * leftRightMargin - 2 * itemSpacing) / 1066.0f * 600.0f;
            int paddingTop = (int) ((pagerHeight - paddingRightHeight) / 2f);

            ViewGroup.MarginLayoutParams pagerViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            pagerViewLayoutParams.setMargins(leftRightMargin, 0, leftRightMargin, 0);
            // The vertical padding, with clip-to-padding off, centres one card and lets its
            // neighbours show above and below it.
            recyclerView.setPadding(0, paddingTop, 0, paddingTop);
            recyclerView.setClipToPadding(false);
            addView(recyclerView, pagerViewLayoutParams);

            indicatorView.setOrientation(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.leftMargin = AndroidUtils.dpToPx(21.8f);
            params.rightMargin = AndroidUtils.dpToPx(10.1f);

            addView(indicatorView, params);

            recyclerView.setLayoutManager(new CardStyle2LayoutManager(recyclerView, CardStyle2LayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } else {

            int listViewTopMargin = (int) (topMarginRatio * pagerHeight);
            int listViewLeftMargin = (int) (leftPagerMarginRatio * pagerWidth);
            int listViewRightMargin = (int) (rightPagerMarginRatio * pagerWidth);

            // Each side pads by half of what remains of 59% of the width after both margins, one
            // 853:480 card sized from the available height, and the spacing. On 2340x1080 px with
            // 10 px spacing, the margins are about 230 and 128 and the top margin is 113. The card
            // is (1080 - 226) / 853 * 480, about 481 wide, leaving about 1381 - 358 - 481 - 20 =
            // 522, so 261 px per side.
            int listviewWidth = (int) (pagerWidth * pagerWidthRatio - listViewLeftMargin - listViewRightMargin - (pagerHeight - 2 * listViewTopMargin) / 853f * 480 - 2 * itemSpacing);
            int listviewPadding = listviewWidth / 2;

            RelativeLayout.LayoutParams pagerViewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            pagerViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pagerViewLayoutParams.setMargins(listViewLeftMargin, listViewTopMargin, listViewRightMargin, listViewTopMargin);

            recyclerView.setClipToPadding(false);

            addView(recyclerView, pagerViewLayoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = AndroidUtils.dpToPx(17.0f);
            addView(indicatorView, params);

            recyclerView.setPadding(listviewPadding, 0, listviewPadding, 0);
            recyclerView.setLayoutManager(new CardStyle2LayoutManager(recyclerView, CardStyle2LayoutManager.HORIZONTAL));

            recyclerView.setAdapter(adapter);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        }
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1348, new Class[0], RecyclerView.ItemDecoration.class);
        if (result.isSupported) {
            return (RecyclerView.ItemDecoration) result.result;
        }

        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 1352, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
                    return;
                }
                outRect.left = itemOffset;
                outRect.right = itemOffset;
            }
        };
    }

    /**
     * Stops the timer before dropping the RecyclerView, because stopAutoScroll can only remove
     * callbacks through that view; in the reverse order the runnable would stay posted. Setting
     * the adapter to null detaches it from the view.
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1347, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        stopAutoScroll();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    /**
     * Advances one page and reposts itself on the RecyclerView every 3000 ms, so it keeps running
     * on the view's thread until stopAutoScroll removes it. Once recyclerView is null, it returns
     * without reposting.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1350, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (recyclerView == null) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int currentPosition = layoutManager.findFirstVisibleItemPosition();

            int gap = 1;
            // A position at the top of the int range wraps to 0, and a missing position (-1) also
            // gives 0, the first page.
            int targetPosition = currentPosition + gap;
            if (targetPosition > Integer.MAX_VALUE - 1) {
                targetPosition = 0;
            }
            recyclerView.smoothScrollToPosition(targetPosition);

            recyclerView.postDelayed(this, 3000);
        }
    };

    /**
     * Needs recyclerView to exist; setImageUrls calls this only after building one.
     */
    private void startAutoScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1341, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        recyclerView.postDelayed(autoScrollRunnable, 3000);
    }

    /**
     * Does nothing while no RecyclerView exists, so it can run before setImageUrls has built a
     * pager or after destroy.
     */
    public void stopAutoScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1342, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * These static accessors let the anonymous scroll listener read and update this instance's
     * private state.
     */
    public static List getImageUrls(RewardTemplatePagerLayout rewardTemplatePagerLayout) {
        return rewardTemplatePagerLayout.imageUrls;
    }

    public static boolean isScrolling(RewardTemplatePagerLayout rewardTemplatePagerLayout) {
        return rewardTemplatePagerLayout.userScrolling;
    }

    public static boolean setScrolling(RewardTemplatePagerLayout rewardTemplatePagerLayout, boolean scrolling) {
        rewardTemplatePagerLayout.userScrolling = scrolling;
        return scrolling;
    }

    public static RecyclerView getRecyclerView(RewardTemplatePagerLayout rewardTemplatePagerLayout) {
        return rewardTemplatePagerLayout.recyclerView;
    }

    /**
     * Delegates to findViewHolder, so a failed lookup yields null rather than an exception.
     */
    public static RewardTemplateImageAdapter.RecyclerTemplateViewHolder getViewHolder(RewardTemplatePagerLayout rewardTemplatePagerLayout, View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rewardTemplatePagerLayout, view}, null, changeQuickRedirect, true, 1349, new Class[]{RewardTemplatePagerLayout.class, View.class}, RewardTemplateImageAdapter.RecyclerTemplateViewHolder.class);
        if (result.isSupported) {
            return (RewardTemplateImageAdapter.RecyclerTemplateViewHolder) result.result;
        }
        return rewardTemplatePagerLayout.findViewHolder(view);
    }

    public static int getItemOffset(RewardTemplatePagerLayout rewardTemplatePagerLayout) {
        return rewardTemplatePagerLayout.itemOffset;
    }
}
