/*
 * Shows a paged list of notices from the notice API and remembers which ones the user has read.
 * onCreate wires the views, loads stored read ids and calls loadNotices, which sends the request
 * with a NoticeFetchCallback. addNotice collects entries into allNotices without duplicates.
 * appendNotices, or the load-more handler, copies the tail of allNotices that is not yet shown
 * into displayedNotices, the list the adapter draws. On pause or on the back button, saveReadState
 * merges the ids of read displayed entries into the stored list and records whether every
 * displayed notice has been read.
 */
package com.sec.android.app.playgalaxy.link.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;

import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.api.ApiClient;
import com.sec.android.app.playgalaxy.link.api.ApiInterface;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.Language;
import com.sec.android.app.playgalaxy.link.model.MenuEntry;
import com.sec.android.app.playgalaxy.link.model2.NoticeData;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.ui.adapter.NoticeAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeActivity extends LinkBaseActivity implements ItemFocusListener {

    /**
     * Weak reference to the content view's overlay, set by setOverlayView and cleared by
     * removeOverlayView.
     */
    WeakReference<ViewGroupOverlay> overlayRef;

    /**
     * View whose tree observer carries preDrawListener; removeOverlayView needs it to detach that
     * listener.
     */
    View boundView;

    private final String TAG = "NoticeActivity";


    private RecyclerView noticeList;

    /**
     * Every distinct notice received so far; displayedNotices holds the part of it that has been
     * shown.
     */
    private ArrayList<MenuEntry> allNotices = new ArrayList<>();

    private ApiInterface apiService;

    List<NoticeData> noticeDataList = new ArrayList<>();

    private NoticeAdapter adapter;

    private View topPanel;

    private NestedScrollView scrollView;

    private LinearLayout closeButton;

    View bottomPanel;


    private TextView topLabel;
    private TextView bottomLabel;

    /**
     * Ids of notices the user has read, stored as JSON under the "notice" preference key.
     */
    ArrayList<String> readNotices = new ArrayList<>();
    private Type responseType;

    boolean isFirstLoad = true;

    /**
     * saveReadState returns at once while this is true.
     */
    boolean isSaved = false;

    /**
     * List shared with the adapter; during a load-more request it ends with a null placeholder
     * row.
     */
    private ArrayList<MenuEntry> displayedNotices = new ArrayList<>();

    /**
     * Size of displayedNotices after the last append; saveReadState compares readCount against it.
     */
    private int displayedCount = 0;

    /**
     * Page number sent with each request; it starts at 1 and the load-more handler raises it by
     * one.
     */
    int pageIndex = 1;
    int offset = 0;
    /**
     * Keeps the focus effect off the back button until the first layout pass that moves focus to
     * the list.
     */
    private boolean awaitingInitialFocus = true;

    /**
     * saveReadState writes nothing unless this is true.
     */
    boolean markReadEnabled = false;
    private Date parsedDate;
    private int readCount = 0;
    /**
     * Both maps are keyed by the app language code and are filled in onCreate with "en" and "ko"
     * entries.
     */
    private HashMap<String, String> countryCodes;
    private HashMap<String, String> langCodes;
    private final String countryCodeEn = "USA";
    private final String countryCodeKo = "KOR";
    private final String langCodeEn = "en";
    private final String langCodeKo = "ko";

    /**
     * Parses a yyyy/MM/dd string and returns it in the SHORT date style of the app's chosen
     * language, whose code LanguageManager turns into a Locale.
     */
    String formatDate(String rawDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Locale locale = null;
        Language language = LanguageManager.getLanguage(this);
        if (language != null) {
            locale = LanguageManager.toLocale(language.getCode());
        }
        try {
            parsedDate = simpleDateFormat.parse(rawDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        return formatter.format(parsedDate);
    }

    /**
     * Appends only when DeviceUtils.indexOfModel returns a negative index, so an entry that
     * arrives again is not added twice.
     */
    void addNotice(MenuEntry notice) {
        if (DeviceUtils.indexOfModel(allNotices, notice) < 0) {
            allNotices.add(notice);
        }
    }

    protected WeakHandler taskQueue;

    /**
     * Turns a RecyclerView scroll state into a label for logging; an unknown state comes back as
     * its number, so 5 gives "5".
     */
    final String scrollStateName(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                return "Dragging";
            case RecyclerView.SCROLL_STATE_IDLE:
                return "Idle";
            case RecyclerView.SCROLL_STATE_SETTLING:
                return "Settling";
            default:
                return "" + state;
        }
    }

    private void addScrollListener() {
        noticeList.addOnScrollListener(new NoticeScrollListener(this));
    }

    /**
     * Reads the stored JSON into readNotices. An empty string leaves an empty list. responseType
     * must be set first, and onCreate sets it just before this call.
     */
    private void loadReadNotices() {
        Gson jsonParser = new Gson();
        String json = PreferenceHelper.getString(this, "notice", "");
        readNotices = new ArrayList<>();
        if (!json.isEmpty()) {
            readNotices = jsonParser.fromJson(json, responseType);
        }
    }

    /**
     * Recounts read entries over displayedNotices and skips null placeholder rows. Each read id is
     * added once to readNotices. Then the all-read flag and the merged id list are both written to
     * preferences.
     */
    private void saveReadState() {
        Logger.logDebug("Get noti state " + isSaved);
        if (isSaved || !markReadEnabled) {
            return;
        }

        Gson jsonParser = new Gson();
        readCount = 0;
        for (int i = 0; i < displayedNotices.size(); i++) {
            MenuEntry notice = displayedNotices.get(i);
            if (notice != null) {
                String id = notice.getId();
                if (notice.isRead()) {
                    readCount++;
                    if (!readNotices.contains(id)) {
                        readNotices.add(id);
                    }
                }
            }
        }

        boolean readAllNotices;
        // True only when every displayed notice has been read (opened now or before). For example, 5
        // displayed and 5 read gives true, while 5 displayed and 3 read gives false.
        if (readCount == displayedCount) {
            Logger.logDebug("Set all noti read true");
            readAllNotices = true;
        } else {
            Logger.logDebug("Set all noti read false");
            readAllNotices = false;
        }

        PreferenceHelper.putObject(this, "read all notice", readAllNotices);
        PreferenceHelper.putObject(this, "notice",
                jsonParser.toJson(readNotices));

    }

    /**
     * Copies the entries of allNotices past the shown count. With 20 shown and 40 collected, items
     * 20 to 39 are added and displayedCount becomes 40. The adapter is then refreshed and the list
     * takes focus.
     */
    final void appendNotices() {
        if (allNotices.size() > displayedNotices.size()) {
            // shift block to next part
            displayedNotices.addAll(allNotices.subList(displayedNotices.size(), allNotices.size()));
            displayedCount = displayedNotices.size();
        }
        adapter.notifyDataSetChanged();

        DeviceUtils.requestFocusSafely(noticeList);
    }

    /**
     * Last MotionEvent action seen, so touches inside the list are logged only when the action
     * changes.
     */
    int lastTouchAction = -1;

    /**
     * Only logs where each touch landed; the event always goes on to super, so touch handling is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        String message;
        if (noticeList != null) {
            Rect bound = new Rect();
            noticeList.getHitRect(bound);
            if (bound.contains((int) ev.getX(), (int) ev.getY())) {
                if (lastTouchAction != ev.getAction()) {
                    message = "Touch inside recycle view: " + MotionEvent.actionToString(ev.getAction());
                    Logger.logDebugMessage("RecycleViewTouch", message);
                }
            } else {
                message = "Touch outside recycle view: " + MotionEvent.actionToString(ev.getAction());
                Logger.logDebugMessage("RecycleViewTouch", message);
            }
        } else {
            message = "Recycle view null";
            Logger.logDebugMessage("RecycleViewTouch", message);
        }
        lastTouchAction = ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Picks the notice language and country from the app language, falling back to en and USA when
     * the code has no entry. For example, "ko" gives ko and KOR, while "fr" gives en and USA. It
     * then requests page pageIndex with a page size of 20.
     */
    public void loadNotices() {
        String languageCode = LanguageManager.getLanguage(getApplicationContext()).getCode();
        Logger.logDebugMessage(TAG, "language code = " + languageCode);

        // notice language and country
        String language = TextUtils.isEmpty(langCodes.get(languageCode)) ? langCodeEn : langCodes.get(languageCode);
        String country = TextUtils.isEmpty(countryCodes.get(languageCode)) ? countryCodeEn : countryCodes.get(languageCode);

        apiService.getNotices(country, language, 20, pageIndex)
                .enqueue(new NoticeFetchCallback(this));
    }

    /**
     * A non-null view gets the focus effect, and the bottom panel is bound to the overlay. A null
     * view unbinds the panel and clears the effect.
     */
    @Override
    public void itemChangeFocus(View view) {
        if (view != null) {
            effectFocus(view, 0.0F, 26.0F);
            setOverlayView(bottomPanel);
        } else {
            removeOverlayView(bottomPanel);

            clearFocusEffect();
        }
    }

    @Override
    protected void onViewFocused(View view) {
        super.onViewFocused(view);
        switch (view.getId()) {
            case R.id.notice_back_button:
                // block focus effect on first load notice
                if (!awaitingInitialFocus) {
                    effectFocus(view, 0.0F, 26.0F);
                }
                break;
        }
    }

    /**
     * The order matters: the code maps must exist before loadNotices, and responseType must be set
     * before loadReadNotices.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        EventBus.getDefault().register(this);
        this.taskQueue = new WeakHandler();
        langCodes = new HashMap<String, String>();
        langCodes.put(langCodeEn, langCodeEn);
        langCodes.put(langCodeKo, langCodeKo);
        countryCodes = new HashMap<String, String>();
        countryCodes.put(langCodeEn, countryCodeEn);
        countryCodes.put(langCodeKo, countryCodeKo);

        apiService = ApiClient.getInstance().create(ApiInterface.class);

        topPanel = findViewById(R.id.notice_top_panel);
        bottomPanel = findViewById(R.id.notice_bottom_panel);

        scrollView = findViewById(R.id.notice_scroll_view);
        // The outer scroll view is disabled, and nested scrolling is turned off on the list below,
        // so scrolling stays with the RecyclerView.
        scrollView.setEnabled(false);


        topLabel = topPanel.findViewById(R.id.label);
        bottomLabel = bottomPanel.findViewById(R.id.label);
        closeButton = topPanel.findViewById(R.id.notice_back_button);
        // Moving down from the back button with a D-pad lands on the list.
        closeButton.setNextFocusDownId(R.id.notice_list);

        topLabel.setText(LanguageManager.getLocalizedString(this, R.string.whatsnew_title));
        bottomLabel.setText(LanguageManager.getLocalizedString(this, R.string.whatsnew_title));

        noticeList = findViewById(R.id.notice_list);

        responseType = new NoticeTypeToken(this).getType();
        loadReadNotices();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        noticeList.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(noticeList, false);
        // Saves read state before finishing; onPause calls saveReadState too.
        closeButton.setOnClickListener(v -> {
            saveReadState();
            finish();

        });
        closeButton.setOnFocusChangeListener(new NoticeFocusListener(this));

        loadNotices();
        noticeList.setHasFixedSize(true);

        adapter = new NoticeAdapter(this, displayedNotices, noticeList, this);
        noticeList.setAdapter(adapter);
        // Runs on every layout pass and is never removed. Whenever the adapter's selected position
        // is 0, it gives focus back to the list and ends the initial-focus suppression.
        noticeList.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (adapter.getSelectedPosition() == 0) {
                DeviceUtils.requestFocusSafely(noticeList);
                awaitingInitialFocus = false;
            }
        });

        // The first task raises the page number, shows a null placeholder row and requests the
        // next page. The second task runs 2000 ms later, removes the placeholder and appends
        // whatever has reached allNotices by then. If nothing new arrived, it marks the end of the
        // list instead.
        adapter.setLoadMoreListener(() -> {
            taskQueue.post(() -> {
                pageIndex++;
                displayedNotices.add(null);
                adapter.notifyItemInserted(displayedNotices.size() - 1);
                loadNotices();
            });
            taskQueue.postDelayed(() -> {
                // Remove null item
                displayedNotices.remove(displayedNotices.size() - 1);
                // After the removal, size() equals the index of the row that was just removed.
                adapter.notifyItemRemoved(displayedNotices.size());
                int nextIndex = displayedNotices.size();
                int allItemCount = allNotices.size();
                if (nextIndex == allItemCount) {
                    Logger.logDebug("Noti adapter end list true");
                    adapter.setEndReached();
                    noticeList.scrollToPosition(displayedNotices.size() - 1);
                }
                while (nextIndex < allItemCount) {
                    MenuEntry notice = allNotices.get(nextIndex);
                    displayedNotices.add(notice);
                    adapter.notifyItemInserted(displayedNotices.size() - 1);
                    nextIndex++;
                }
                displayedCount = displayedNotices.size();
                adapter.onLoadComplete();
            }, 2000L);

        });
        addScrollListener();
    }

    /**
     * Pending load-more tasks are dropped so that the delayed append cannot run after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logWarnMessage(TAG, "remove handler");
        EventBus.getDefault().unregister(this);
        if (taskQueue != null) {
            taskQueue.removeCallbacksAndMessages(null);
            taskQueue = null;
        }


    }

    /**
     * Delivered on the main thread and passed on to handleEventBus in the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventsNotice(CodedValue event) {
        handleEventBus(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveReadState();
    }

    /**
     * Works only after setOverlayView has filled overlayRef and boundView. The weak reference is
     * cleared here, so a second call logs "overlay null" but still detaches the listener.
     */
    public void removeOverlayView(View background) {
        if (mContext instanceof Activity) {
            if (overlayRef == null) {
                Logger.logDebugMessage(TAG, "unbindFocus() error: viewGroupOverlayRef null");
                return;
            }

            if (boundView == null) {
                Logger.logDebugMessage(TAG, "unbindFocus() error: boundViewRef null");
                return;
            }
            ViewGroupOverlay viewGroupOverlay = overlayRef.get();
            overlayRef.clear();
            if (viewGroupOverlay != null) {
                viewGroupOverlay.remove(background);
            } else {
                Logger.logDebugMessage(TAG, "unbindFocus() error: overlay null");
            }

            boundView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * A single instance is kept so that removeOverlayView can detach the same listener it added.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new NoticeOverlayPreDrawListener(this);

    /**
     * Stores the content view's overlay and the background view, then hooks preDrawListener onto
     * that view's tree.
     */
    public void setOverlayView(View background) {
        if (mContext instanceof Activity) {
            ViewGroup mainLayout = ((Activity) mContext).findViewById(android.R.id.content);
            ViewGroupOverlay viewGroupOverlay = mainLayout.getOverlay();
            overlayRef = new WeakReference<>(viewGroupOverlay);

            boundView = background;
            background.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }
}
