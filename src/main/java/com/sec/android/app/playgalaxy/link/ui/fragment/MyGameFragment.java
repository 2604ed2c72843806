package com.sec.android.app.playgalaxy.link.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.sec.android.app.playgalaxy.link.PGLApplication;
import com.sec.android.app.playgalaxy.link.R;
import com.sec.android.app.playgalaxy.link.util.DeviceUtils;
import com.sec.android.app.playgalaxy.link.util.Logger;
import com.sec.android.app.playgalaxy.link.util.RemoteLogger;
import com.sec.android.app.playgalaxy.link.manager.LanguageManager;
import com.sec.android.app.playgalaxy.link.manager.PreferenceHelper;
import com.sec.android.app.playgalaxy.link.model.CodedValue;
import com.sec.android.app.playgalaxy.link.model.ControllerProfile;
import com.sec.android.app.playgalaxy.link.model.MediaEntry;
import com.sec.android.app.playgalaxy.link.ui.GameListActivity;
import com.sec.android.app.playgalaxy.link.ui.LinkBaseActivity;
import com.sec.android.app.playgalaxy.link.ui.adapter.SearchResultAdapter;
import com.sec.android.app.playgalaxy.link.ui.callback.ItemFocusListener;
import com.sec.android.app.playgalaxy.link.ui.callback.PositionSelectListener;
import com.sec.android.app.playgalaxy.link.ui.viewmodel.LinkViewModel;
import com.sec.android.app.playgalaxy.link.ui.widget.PopupAlertHandler;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGameFragment extends BaseFragment implements PositionSelectListener, LinkBaseActivity.OnItemSelectedListener {

    private static final String TAG = "MyGameFragment";

    private static final int SORT_RECENT_DATE = 0;
    private static final int SORT_LAST_PLAYED_DATE = 1;
    private static final int SORT_ALPHABETICALLY = 2;

    private int focusedViewId;
    private RecyclerView gameList;
    SearchResultAdapter gameAdapter;
    private ItemFocusListener focusListener;
    private List<String> sortOptions = null;
    private List<MediaEntry> allGames;
    private List<MediaEntry> favoriteGames;
    private List<MediaEntry> otherGames;
    private ControllerProfile currentPc;
    boolean isSortMenuOpen = false;
    boolean touchConsumed = false;
    private long lastClickTime = 0;
    private ArrayList<String> addedGameIds;

    private boolean gameSelected;
    private Context context;
    private LinkViewModel gameViewModel;
    private GameListTimer gameListTimer;
    private int gameCount = 0;
    private final int gameListTimeoutMs = 10000;    // 10 seconds
    private boolean isListLoading = false;
    private ViewTreeObserver.OnGlobalFocusChangeListener sortFocusListener;
    private AnimationDrawable loadingAnimation;
    private boolean allNoticeRead;
    private String selectedGameId;
    private String selectedGameName;
    private boolean receivedGameList = false;

    private int latestGameIndex = 0;
    private CompositeDisposable disposables;
    private WeakHandler delayedTaskRunner;
    private int sortType;
    private final int fragmentType = 1;

    private TextView sortLabel;

    RelativeLayout emptyLayout;
    /**
     * Touch event listener for the game list, empty state and progress layouts.
     */
    private View.OnTouchListener touchListener = new NavTouchListener(this);
    private RelativeLayout backButton;
    private RelativeLayout moreMenuButton;
    private TextView pcNameText;
    RelativeLayout backgroundLayout;
    private TextView titleText;
    private ImageView noticeUnreadIcon;
    private ImageView noticeReadIcon;
    private RelativeLayout sortButton;
    private RelativeLayout sortOptionTwoLayout;
    private RelativeLayout sortOptionZeroLayout;
    private RelativeLayout sortOptionOneLayout;
    private RelativeLayout refreshLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout emptyStateLayout;
    private RelativeLayout addGameLayout;
    private ImageView dimOverlay;
    private ImageView loadingSpinner;
    LinearLayout sortMenuLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout foregroundLayout;
    private TextView sortTextTwo;
    private TextView sortTextZero;
    private TextView sortTextOne;
    private ImageView sortIconTwo;
    private ImageView sortIconZero;
    private ImageView sortIconOne;
    private int firstGameIndex = 0;

    GameListActivity activity;

    public MyGameFragment() {
    }

    /**
     * Creates the fragment with a listener for focus changes of its items.
     * @param focusListener receives the focus changes of the fragment's items
     */
    @SuppressLint("ValidFragment")
    public MyGameFragment(ItemFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebugMessage(TAG, "onCreate");
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        gameListTimer = new GameListTimer(this,gameListTimeoutMs);
        activity = castActivity();
        delayedTaskRunner = new WeakHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logVerboseMessage(TAG, "onCreateView");
        currentPc = Objects.requireNonNull(getArguments()).getParcelable("current_pc");
        sortOptions = new ArrayList<>();
        sortOptions = ((GameListActivity) castActivity()).getMenuTitles();
        View rootView = inflater.inflate(R.layout.fragment_mygame, container, false);
        initViews(rootView);
        foregroundLayout.getForeground().setAlpha(0);
        allGames = new ArrayList<>();
        favoriteGames = new ArrayList<>();
        otherGames = new ArrayList<>();
        addedGameIds = new ArrayList<>();
        backgroundLayout.bringToFront();
        emptyLayout.bringToFront();

        isSortMenuOpen = false;
        pcNameText.setText(activity.getPcName());
        gameAdapter = new SearchResultAdapter(context, allGames, 3, focusListener, this);
        gameList.setAdapter(gameAdapter);
        gameList.addOnScrollListener(new ScrollListener(MyGameFragment.this));

        bindTouchListener(gameList);
        bindTouchListener(emptyStateLayout);
        bindTouchListener(progressLayout);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        disposables.clear();
        disposables.dispose();
        disposables = null;
        EventBus.getDefault().unregister(this);
        if (gameListTimer != null) {
            gameListTimer.cancel();
            gameListTimer = null;
        }
        delayedTaskRunner.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingAnimation != null) {
            activity.stopAnimationDrawable(loadingAnimation);
            loadingAnimation = null;
        }
    }

    private void initViews(View view) {
        context = getContext();
        gameViewModel = ViewModelProviders.of(this).get(LinkViewModel.class);
        titleText = view.findViewById(R.id.title_textview);
        titleText.setText(LanguageManager.getLocalizedString(getContext(), R.string.MYGAME_TTS_MY_GAMES));
        pcNameText = view.findViewById(R.id.game_title);
        headerLayout = view.findViewById(R.id.header_layout);
        moreMenuButton = view.findViewById(R.id.more_button);
        moreMenuButton.setOnClickListener(v -> {
            activity.setMyGameFocus(moreMenuButton);
            gameList.clearFocus();
            gameAdapter.setEnabled(false);
            getHostActivity().clearFocusEffect();
            activity.showPopupMoreMenu();
        });
        backgroundLayout = view.findViewById(R.id.mygame_background_layout);
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> onBackClicked(v));
        backgroundLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && activity.getMyGameFocus() != null) {
                DeviceUtils.requestFocusSafely(backButton);
            }
        });
        backButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && activity.getMyGameFocus() != null) {
                focusListener.itemChangeFocus(v);
            }
        });
        emptyLayout = view.findViewById(R.id.empty_layout);
        addGameLayout = view.findViewById(R.id.add_button);
        addGameLayout.setNextFocusDownId(R.id.my_game_list);
        addGameLayout.setOnClickListener(v -> {
            activity.setMyGameFocus(addGameLayout);
            activity.showSearchGameFragment();
        });
        addGameLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusListener.itemChangeFocus(v);
                showView(emptyLayout);
            }
        });
        noticeReadIcon = view.findViewById(R.id.empty_notification_no_news_icon);
        noticeUnreadIcon = view.findViewById(R.id.empty_notification_news_icon);
        foregroundLayout = view.findViewById(R.id.mygame_fragment_layout);
        sortLabel = view.findViewById(R.id.sort_label);
        sortType = DeviceUtils.gameSortType;
        gameViewModel.getMessage().observe(this, option -> {
            sortLabel.setText(option);
            for (int position = 0; position < 3; position++) {
                if (sortOptions.get(position).equals(option)) {
                    if (sortType != position) {
                        sortType = position;
                        sortGames();
                    }
                    break;
                }
            }
        });
        gameViewModel.postMessage(sortOptions.get(sortType));
        sortButton = view.findViewById(R.id.sort_button);
        sortButton.setNextFocusDownId(R.id.my_game_list);
        sortButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusListener.itemChangeFocus(v);
            }
        });
        refreshLayout = view.findViewById(R.id.mygame_refresh_button);
        refreshLayout.setNextFocusDownId(R.id.my_game_list);
        refreshLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                focusListener.itemChangeFocus(v);
            }
        });
        gameList = setupGrid(view, R.id.my_game_list, this, false);
        emptyStateLayout = view.findViewById(R.id.empty_state_layout);
        dimOverlay = emptyStateLayout.findViewById(R.id.empty_layout_dimming_image);
        dimOverlay.setAlpha(0.4f);
        progressLayout = view.findViewById(R.id.progress_layout);
        loadingSpinner = progressLayout.findViewById(R.id.progress_image);
        sortMenuLayout = view.findViewById(R.id.sort_select_menu_layout);
        sortOptionTwoLayout = sortMenuLayout.findViewById(R.id.sort_option_2);
        sortOptionZeroLayout = sortMenuLayout.findViewById(R.id.sort_option_0);
        sortOptionOneLayout = sortMenuLayout.findViewById(R.id.sort_option_1);
        sortTextTwo = sortMenuLayout.findViewById(R.id.sort_2);
        sortTextZero = sortMenuLayout.findViewById(R.id.sort_0);
        sortTextOne = sortMenuLayout.findViewById(R.id.sort_1);
        sortTextZero.setText(sortOptions.get(0));
        sortTextOne.setText(sortOptions.get(1));
        sortTextTwo.setText(sortOptions.get(2));
        sortIconTwo = sortMenuLayout.findViewById(R.id.sort_2_check);
        sortIconOne = sortMenuLayout.findViewById(R.id.sort_1_check);
        sortIconZero = sortMenuLayout.findViewById(R.id.sort_0_check);
        sortMenuLayout.setVisibility(View.GONE);
        startLoadingAnimation();
    }

    private void bindTouchListener(View view) {
        view.setOnTouchListener(touchListener);
    }

    private void onBackClicked(View view) {
        if (gameSelected)
            return;
        activity.setFinished(true);
        activity.disconnectStream();
        activity.finish();
    }

    private void openSortMenu(View view) {
        activity.setMyGameFocus(sortButton);
        gameList.clearFocus();
        PGLApplication.isUserTouched = false;
        isSortMenuOpen = true;
        setItemsClickable(false);
        getHostActivity().clearFocusEffect();
        sortMenuLayout.bringToFront();
        updateSortSelection();
        foregroundLayout.getForeground().setAlpha(40);
        sortOptionTwoLayout.setNextFocusLeftId(R.id.sort_button);
        sortOptionTwoLayout.setOnClickListener(v -> {
            clearSortSelection();
            showView(sortIconTwo);
            makeInvisible(sortMenuLayout);
            onItemSelected(2, sortOptions.get(2));
            isSortMenuOpen = false;
        });
        sortOptionZeroLayout.setNextFocusLeftId(R.id.sort_button);
        sortOptionZeroLayout.setOnClickListener(v -> {
            clearSortSelection();
            showView(sortIconZero);
            makeInvisible(sortMenuLayout);
            onItemSelected(0, sortOptions.get(0));
            isSortMenuOpen = false;
        });
        sortOptionOneLayout.setNextFocusLeftId(R.id.sort_button);
        sortOptionOneLayout.setOnClickListener(v -> {
            clearSortSelection();
            showView(sortIconOne);
            makeInvisible(sortMenuLayout);
            onItemSelected(1, sortOptions.get(1));
            isSortMenuOpen = false;
        });
        showView(sortMenuLayout);
        DeviceUtils.requestFocusSafely(sortOptionZeroLayout);
        if (activity.getCurrentFocus() == sortOptionZeroLayout) {
            focusListener.itemChangeFocus(sortOptionZeroLayout);
        }
        // One listener at a time: the one an earlier opening added is taken off first.
        view.getRootView().getViewTreeObserver().removeOnGlobalFocusChangeListener(sortFocusListener);
        sortFocusListener = (oldFocus, newFocus) -> {
            if (newFocus == null) {
                return;
            }
            int id = newFocus.getId();
            if (id != R.id.sort_option_2 && id != R.id.sort_option_1 && id != R.id.sort_option_0) {
                if (newFocus == sortButton) {
                    setGone(sortMenuLayout);
                    foregroundLayout.getForeground().setAlpha(0);
                    isSortMenuOpen = false;
                    setItemsClickable(true);
                } else if (sortMenuLayout != null && sortMenuLayout.isShown()) {
                    DeviceUtils.requestFocusSafely(sortOptionZeroLayout);
                }
            }
        };
        view.getRootView().getViewTreeObserver().addOnGlobalFocusChangeListener(sortFocusListener);
    }

    @Subscribe (threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvents(CodedValue message) {
        switch (message.getCode()) {
            case 3:
                cancelGameListTimer();
                receivedGameList = true;
                parseGameList((String) message.getValue());
                break;
            case 27:
                Logger.logVerboseMessage(TAG, "cancel retention timer if it is running after new session opening app");
                castActivity().finish();
                break;
        }
    }

    private void hideProgress() {
        activity.runOnUiThread(() -> makeInvisible(progressLayout));
    }

    private void loadLoadingAnimation() {
        disposables.add(Completable.fromAction(() -> {
            for (int idx = 0; idx < 60; idx++) {
                String name = "loading_1" + "_" + String.format("%02d", idx);
                int id = getResources().getIdentifier(name, "raw", context.getPackageName());
                if (loadingAnimation != null) {
                    loadingAnimation.addFrame(context.getDrawable(id), 50);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            loadingSpinner.setBackground(loadingAnimation);
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }));
    }

    private void showProgressLayout() {
        showView(progressLayout);
        progressLayout.bringToFront();
    }

    private void refreshGameList() {
        showProgressLayout();
        receivedGameList = false;
        activity.clearFocusEffect();
        allGames.clear();
        favoriteGames.clear();
        otherGames.clear();
        addedGameIds.clear();
        gameAdapter.notifyDataSetChanged();
        if (backgroundLayout != null && backgroundLayout.isShown()) {
            backgroundLayout.setBackground(null);
        }
        JSONObject gameobj = new JSONObject();
        try {
            gameobj.put("FLAG", 1);
            gameobj.put("PARAM", "");
            gameobj.put("SORTTYPE", sortType);
            Logger.logDebugMessage(TAG, "mApp instan:" + castActivity().mApp);
            PGLApplication.getInstance().getCoreNative().SendPacketData(600, "\u0003" + gameobj.toString(), gameobj.toString().length() + 2);
        } catch (JSONException e) {
            Logger.logErrorStack(e);
        }
    }

    private void startLoadingAnimation() {
        loadingAnimation = new AnimationDrawable();
        loadLoadingAnimation();
    }

    private void updateSortSelection() {
        clearSortSelection();
        switch (sortType) {
            case SORT_RECENT_DATE:
                showView(sortIconZero);
                getHostActivity().selectSortText(sortTextZero);
                break;
            case SORT_LAST_PLAYED_DATE:
                showView(sortIconOne);
                getHostActivity().selectSortText(sortTextOne);
                break;
            case SORT_ALPHABETICALLY:
                showView(sortIconTwo);
                getHostActivity().selectSortText(sortTextTwo);
                break;
        }
    }

    private static class GameListTimer extends CountDownTimer {

        private WeakReference<MyGameFragment> fragmentRef;
        private long lastTickTime;

        public GameListTimer(MyGameFragment fragment, long timerLength) {
            super(timerLength, 30);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void startGameListTimer() {
            Logger.logDebugMessage(TAG, "Start timer for getting game list from PC");
            start();
            lastTickTime = System.currentTimeMillis();
            MyGameFragment fragment = fragmentRef.get();
            fragment.activity.runOnUiThread(() -> {
                fragment.setGone(fragment.gameList);
                fragment.setGone(fragment.emptyStateLayout);
                fragment.setGone(fragment.emptyLayout);
            });
            fragment.isListLoading = true;
        }

        public void handleTimeout(MyGameFragment fragment) {
            if (fragment.receivedGameList) {
                fragment.mergeAndShowGames();
                fragment.showView(fragment.gameList);
                fragment.makeInvisible(fragment.emptyStateLayout);
                fragment.showView(fragment.emptyLayout);
                RemoteLogger.sendLog("Timed out getting game list: latest received game index = " + fragment.latestGameIndex);
                Logger.logDebugMessage(TAG, "latest received game index = " + fragment.latestGameIndex);
            } else {
                Logger.logDebugMessage(TAG, "not receive any game list msg");
                RemoteLogger.sendLog("not receive any game list msg");
                fragment.makeInvisible(fragment.gameList);
                fragment.showView(fragment.emptyStateLayout);
                fragment.makeInvisible(fragment.emptyLayout);
                PopupAlertHandler.showPopupAlert(fragment.getContext(), null, PopupAlertHandler.PopupType.MESSAGE, PopupAlertHandler.AlertCode.FUNCTION_TIME_OUT, null);
            }
        }

        @Override
        public void onFinish() {
            Logger.logVerboseMessage(TAG, "Timed out getting game list");
            MyGameFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.hideProgress();
                fragment.isListLoading = false;
                fragment.activity.runOnUiThread(() -> handleTimeout(fragment));
            }
        }

        public void stopGameListTimer() {
            Logger.logDebugMessage(TAG, "Stop animation timer");
            cancel();
            MyGameFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.isListLoading = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if ((System.currentTimeMillis() - lastTickTime) >= 1000) {
                Logger.logDebugMessage(TAG, "timer: tick = " + millisUntilFinished);
                lastTickTime = System.currentTimeMillis();
            }
            MyGameFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Still loading while the timer ticks; finish and stop clear the flag.
                fragment.isListLoading = true;
            }
        }
    }

    private void mergeAndShowGames() {
        // The adapter reads allGames on the UI thread, so it is filled there too.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            allGames.addAll(favoriteGames);
            allGames.addAll(otherGames);
            ((GameListActivity) getActivity()).setGameList(allGames);
            sortGames();
            loadGameListDelayed(100);
        });
    }

    private void parseGameList(String message) {
        JSONArray param;
        JSONObject json;
        int flag;
        int index;
        int sortTypePc;
        try {
            json = new JSONObject(message);
            flag = json.getInt("FLAG");
            sortTypePc = json.getInt("SORTTYPE");
            index = json.getInt("FRAGMENT");
            int total = json.getInt("TOTAL");
            Logger.logDebugMessage(TAG, "indexGame = " + index);
            if (index == 0) {
                disposables.add(Completable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    cancelGameListTimer();
                    hideProgress();
                    showView(emptyStateLayout);
                    backButton.requestFocus();
                    backButton.setOnFocusChangeListener((view, hasFocus) -> {
                        if (hasFocus) {
                            getHostActivity().effectFocus(view, 0.0f, 26.0f);
                        }
                    });
                    setGone(emptyLayout);
                }));
                return;
            }
            if (sortTypePc >= 0) {
                sortType = sortTypePc;
            }
            DeviceUtils.gameSortType = sortType;
            if (index < firstGameIndex) {
                firstGameIndex = index;
            }
            param = json.getJSONArray("PARAM");
            JSONObject jsonObject = param.getJSONObject(0);

            if ((flag & 1) > 0) {
                String id = jsonObject.getString("GAMEID");
                String name = jsonObject.getString("NAME");
                String thumbnail = jsonObject.getString("THUMBNAIL");
                String genre = jsonObject.getString("GENRE");
                int isFavorite = jsonObject.getInt("FAVORITE");
                long endTime = jsonObject.getLong("DATEPLAYED");
                long startTime = jsonObject.getLong("DATEADDED");
                Logger.logDebugMessage(TAG, "Game-Sort gameName = " + name + ", datePlayed = " + endTime + ", dataAdded = " + startTime + ", gameId = " + id);
                if (!addedGameIds.contains(id)) {
                    if (isFavorite == 1) {
                        favoriteGames.add(new MediaEntry(id, name, thumbnail, genre, true, startTime, endTime));
                    } else {
                        otherGames.add(new MediaEntry(id, name, thumbnail, genre, false, startTime, endTime));
                    }
                    addedGameIds.add(id);
                }
            }
            if (index == total) {
                mergeAndShowGames();
            } else {
                latestGameIndex = index;
                gameListTimer.startGameListTimer();
            }
        } catch (JSONException e) {
            Logger.logErrorStack(e);
        }
    }

    private void loadGameListDelayed(long delay) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(Completable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            setGone(progressLayout);
            if (allGames.size() > 0) {
                showView(gameList);
                makeInvisible(emptyStateLayout);
                showView(emptyLayout);
                if (activity.getMyGameFocus() == null) {
                    DeviceUtils.requestFocusSafely(gameList);
                    activity.setMyGameFocus(gameList);
                } else if (activity.getMyGameFocus().getId() == R.id.mygame_refresh_button) {
                    DeviceUtils.requestFocusSafely(refreshLayout);
                }
            } else {
                backButton.requestFocus();
                backButton.setOnFocusChangeListener((view, hasFocus) -> {
                    if (hasFocus) {
                        getHostActivity().effectFocus(view, 0.0f, 26.0f);
                    }
                });
                makeInvisible(gameList);
                showView(emptyStateLayout);
                setGone(emptyLayout);
            }
        }));
    }

    private void sortGames() {
        allGames.clear();
        favoriteGames.sort(new SortComparator(sortType));
        otherGames.sort(new SortComparator(sortType));
        allGames.addAll(favoriteGames);
        allGames.addAll(otherGames);

        gameAdapter.notifyDataSetChanged();
    }

    private void selectGame(int position) {
        activity.setMyGameFocus(null);
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 500) {
            Logger.logDebugMessage(TAG, "Don't allow click too quickly");
            return;
        }
        lastClickTime = clickTime;
        if (position > 2) {
            position -= 3;
        }

        if (position >= allGames.size()) {
            Logger.logDebugMessage(TAG, "Index out of pc list");
            return;
        }

        selectedGameId = allGames.get(position).getTitle();
        selectedGameName = allGames.get(position).getName();

        ((GameListActivity) castActivity()).startStreaming(selectedGameId, selectedGameName, sortType);
    }

    private void clearSortSelection() {
        makeInvisible(sortIconTwo);
        makeInvisible(sortIconOne);
        makeInvisible(sortIconZero);
        getHostActivity().unSelectAllSortText(sortTextTwo);
        getHostActivity().unSelectAllSortText(sortTextOne);
        getHostActivity().unSelectAllSortText(sortTextZero);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logDebugMessage(TAG, "onResume");
        gameSelected = false;
        if (!DeviceUtils.isDisconnected) {
            gameListTimer.startGameListTimer();
            refreshGameList();
        }
        if (gameAdapter != null) {
            gameAdapter.setBusy(false);
        }
        getHostActivity().clearFocusEffect();
        gameList.smoothScrollToPosition(0);
        if (activity.getMyGameFocus() != null) {
            focusedViewId = activity.getMyGameFocus().getId();
            if (focusedViewId == R.id.more_button) {
                DeviceUtils.requestFocusSafely(moreMenuButton);
            } else if (focusedViewId == R.id.add_button) {
               addGameLayout.postDelayed( () -> DeviceUtils.requestFocusSafely(addGameLayout), 250);
            }
        }
        sortButton.setOnClickListener(this::openSortMenu);
        refreshLayout.setOnClickListener(view -> {
            if (!isListLoading) {
                activity.setMyGameFocus(refreshLayout);
                refreshGameList();
                gameListTimer.startGameListTimer();
            }
        });
        activity.setVisibleNoticeBadge();
    }

    @Override
    public void onPositionSelected(int position) {
        gameSelected = true;
        delayedTaskRunner.removeCallbacksAndMessages(null);
        delayedTaskRunner.postDelayed(() -> {
            if (!activity.isFinished()) {
                selectGame(position);
            }
        }, 20);
    }

    @Override
    public void onItemSelected(int pos, String text) {
        setItemsClickable(true);
        foregroundLayout.getForeground().setAlpha(0);
        sortButton.requestFocus();
        sortLabel.setText(text);
        if (sortType != pos) {
            sortType = pos;
            DeviceUtils.gameSortType = sortType;
            sortGames();
        }
    }

    public void setItemsClickable(boolean isClickable) {
        if (isClickable) {
            hideSortMenu();
        }
        backButton.setClickable(isClickable);
        moreMenuButton.setClickable(isClickable);
        refreshLayout.setClickable(isClickable);
        addGameLayout.setClickable(isClickable);
        gameAdapter.setEnabled(isClickable);
    }

    public void updateNoticeBadge() {
        if (DeviceUtils.isNetworkAvailable(context)) {
            allNoticeRead = PreferenceHelper.getBoolean(context, "read all notice", false);
            Logger.logDebug("All noti read " + allNoticeRead);
            if (!allNoticeRead) {
                showView(noticeUnreadIcon);
                showView(noticeReadIcon);
                return;
            }
            makeInvisible(noticeUnreadIcon);
            makeInvisible(noticeReadIcon);
        } else {
            Logger.logDebug("No data connection available");
            makeInvisible(noticeReadIcon);
            makeInvisible(noticeUnreadIcon);
        }
    }

    public void restoreFocus() {
        focusedViewId = activity.getMyGameFocus().getId();
        if (focusedViewId == R.id.more_button) {
            DeviceUtils.requestFocusSafely(moreMenuButton);
        }
    }

    public int getCurrentGameIndex() {
        if (gameAdapter != null) {
            return gameAdapter.getFocusedPosition();
        }
        return -1;
    }

    public void hideSortMenu() {
        makeInvisible(sortMenuLayout);
        DeviceUtils.requestFocusSafely(sortButton);
        foregroundLayout.getForeground().setAlpha(0);
        isSortMenuOpen = false;
    }

    public boolean isSortMenuShown() {
        return isSortMenuOpen;
    }

    public void focusAddGame() {
        DeviceUtils.requestFocusSafely(addGameLayout);
    }

    public void resetAdapterSelection() {
        if (gameAdapter != null) {
            gameAdapter.setFocusedPosition(-1);
        }
    }

    public void cancelGameListTimer() {
        if (gameListTimer != null) {
            gameListTimer.stopGameListTimer();
        }
    }

    private static final class SortComparator implements Comparator<MediaEntry> {

        private int sortType;
        public SortComparator(int sortType) {
            this.sortType = sortType;
        }

        @Override
        public int compare(MediaEntry game1, MediaEntry game2) {
            long timeDiff;
            switch (sortType) {
                case SORT_RECENT_DATE:
                    timeDiff = game1.getStartTime() - game2.getStartTime();
                    if (timeDiff > 0) {
                        return -1;
                    } else if (timeDiff == 0) {
                        timeDiff = game1.getEndTime() - game2.getEndTime();
                        if (timeDiff > 0) {
                            return -1;
                        } else if (timeDiff < 0){
                            return 1;
                        }
                        return 0;
                    }
                    return 1;
                case SORT_LAST_PLAYED_DATE:
                    timeDiff = game1.getEndTime() - game2.getEndTime();
                    if (timeDiff > 0) {
                        return -1;
                    } else if (timeDiff == 0) {
                        return 0;
                    }
                    return 1;
                case SORT_ALPHABETICALLY:
                    return game1.getName().compareToIgnoreCase(game2.getName());
            }
            return 0;
        }
    }
}
