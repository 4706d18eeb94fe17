/*
 * Refresh runs as a state machine in onTouchEvent through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and changeHeaderViewByState turns each state into the
 * header's top padding, arrow and tip text. Load more uses only the loadingMore flag, shown by
 * changeFooterViewByState. The two exclude each other: no pull is tracked while loading more, and
 * no load starts while refreshing. Each stays busy until the owner calls onRefreshComplete or
 * onLoadMoreComplete, and neither works until setCanRefresh or setCanLoadMore turns it on.
 */
package com.elledor.wmt_education.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elledor.wmt_education.R;

/**
 * ListView with a pull-to-refresh header (layout head, always row 0, so item positions start at
 * 1) and a load-more footer (layout listfooter_more, attached only while more can be loaded).
 * Refresh: at the top, drag down until a third of the drag exceeds the header's height, then
 * release. Load more: the last row comes into view with auto-load on, or a tap on the footer.
 */
public class MyCustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** A drag moves the header by a third of its length. */
	private static final int RATIO = 3;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; it is both the drag threshold and the negative padding that hides the
	 * header.
	 */
	private int headContentHeight;

	private View footerView;
	private TextView loadMoreView;
	private ProgressBar footerProgressBar;

	private int state = DONE;
	/**
	 * True while the current gesture measures its drag from startY.
	 */
	private boolean recording;
	private float startY;
	private boolean loadingMore;

	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean autoLoadMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public MyCustomListView(Context context) {
		super(context);
		init(context);
	}

	public MyCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED specs give the header's natural height before any layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added with isSelectable false, so the header row can't be selected or clicked as an
		// item.
		addHeaderView(headView, null, false);

		footerView = inflater.inflate(R.layout.listfooter_more, this, false);
		loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same guards as automatic loading, so a tap during a load or a refresh
				// does nothing.
				if (canLoadMore && !loadingMore && state != REFRESHING) {
					startLoadMore();
				}
			}
		});

		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	/** The former empty view, no longer managed by the list, is hidden. */
	@Override
	public void setEmptyView(View emptyView) {
		View former = getEmptyView();
		if (former != null && former != emptyView) {
			former.setVisibility(View.GONE);
		}
		super.setEmptyView(emptyView);
	}

	public void setListAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Removing first keeps repeated calls harmless: setting true twice still leaves one
		// footer.
		removeFooterView(footerView);
		if (canLoadMore) {
			addFooterView(footerView, null, false);
		}
		changeFooterViewByState();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
		changeFooterViewByState();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void onRefreshComplete() {
		state = DONE;
		// Stamped only when a refresh completes, so during a pull the label still shows the
		// previous refresh.
		lastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		changeHeaderViewByState();
	}

	public void onLoadMoreComplete() {
		// Until this is called, no further load-more starts and pull-to-refresh is ignored.
		loadingMore = false;
		changeFooterViewByState();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last row only while it is attached, so its coming into view means the
		// bottom has been reached.
		if (canLoadMore && autoLoadMore && !loadingMore && state != REFRESHING && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// The last guard requires at least one data row: a header plus a footer with an empty
			// adapter gives a total of 2 and triggers nothing.
			startLoadMore();
		}
	}

	private void startLoadMore() {
		// Without a listener, loadingMore stays false and the footer keeps its idle text.
		if (loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		changeFooterViewByState();
		loadMoreListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Whatever these checks decide, the event still goes to super, so ordinary scrolling
		// always works.
		if (canRefresh && !loadingMore) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower down starts counting once row 0 is at the top.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = event.getY();
				}
				if (recording && state != REFRESHING) {
					// With a 60 px header, a 180 px drag gives offset 60 and reaches
					// RELEASE_TO_REFRESH.
					int offset = (int) ((event.getY() - startY) / RATIO);
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at row 0 while the header is being pulled.
						setSelection(0);
						// Dragging back below the threshold returns to PULL_TO_REFRESH; dragging
						// back past the starting point ends the pull.
						if (offset <= 0) {
							state = DONE;
						} else if (offset < headContentHeight) {
							state = PULL_TO_REFRESH;
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (offset <= 0) {
							state = DONE;
						} else if (offset >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
						}
					} else if (offset > 0) {
						// From DONE, only a downward drag starts a pull; an upward one leaves the
						// list scrolling.
						state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					}
					changeHeaderViewByState();
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Offset 30 with a 60 px header gives padding -30, which shows half the
						// header.
						headView.setPadding(0, offset - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Released before the threshold: the pull is dropped and the header hides again.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					// Without a listener nobody would end the refresh, so the header just closes.
					state = refreshListener != null ? REFRESHING : DONE;
					changeHeaderViewByState();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				// REFRESHING is left as it is; only onRefreshComplete returns it to DONE.
				recording = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow is turned around to show that letting go will refresh.
			arrowImageView.setRotation(180);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			// DONE lands here, and the header goes back above the list.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private void changeFooterViewByState() {
		if (loadingMore) {
			footerProgressBar.setVisibility(View.VISIBLE);
			loadMoreView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			footerProgressBar.setVisibility(View.GONE);
			// The idle text depends on whether loading starts on reaching the end or on a tap.
			loadMoreView.setText(autoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
		}
	}
}
