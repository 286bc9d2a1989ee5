/*
 * Runs the main shelf screen. It copies a serialized settings object from the launching intent
 * into static fields, opens the book and category stores, builds the grid and an optional slide
 * menu, and on each resume decides whether to fetch listings over the network or rebuild the grid
 * from the local stores. Network fetches run as ProductDownloadTask instances. The local paths go
 * through loadBooks, searchBooks and showAllBooks, which replace the books list and hand it to a
 * new or updated ShelfAdapter. The static needsReload flag and pausedForActivity tie onPause,
 * onResume and refreshShelf together, so data is refetched only when the screen was left for
 * something other than one of its own child screens.
 */
package com.jalrenia.shelf;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenia.R;
import com.jalrenia.model.AppSettings;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.AppPrefs;
import com.jalrenia.util.EventLogger;
import com.jalrenia.util.PushPrefs;
import com.jalrenia.util.Utils;
import com.flurry.android.FlurryAgent;
import com.slidingmenu2.lib.SlidingMenu;
import com.slidingmenu2.lib.app.SlidingActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the sliding-menu activity so a category list can sit behind the shelf. When that menu is
 * disabled, onCreate still installs an empty FrameLayout behind the shelf and turns off swipe
 * touch.
 */
public class ShelfActivity extends SlidingActivity {
    /**
     * Fetched by refreshShelf in category mode. Like the other static fields, it is set by
     * applySettings in each onCreate and outlives the activity instance, so a newer instance
     * overwrites the values of an older one.
     */
    public static String shelfUrl;
    /**
     * The category id is appended as plain text, so id 12 fetches the prefix followed by 12.
     * Without category sorting, refreshShelf fetches the bare prefix.
     */
    public static String categoryUrlPrefix;
    public static int bannerRes;
    public static int titleRes;
    public static int backgroundRes;
    public static int backgroundSlideRes;
    public static String storageRoot;
    /**
     * Also names the shelf database: an id of abc gives the name abc_db.
     */
    public static String currentMagazineId;
    /**
     * Created once in onCreate and shared by every instance. Entries are keyed by issue id and
     * changed through the synchronized register and unregister methods.
     */
    public static HashMap<String, DownloadTask> downloadTasks;
    /**
     * Id of the category whose books are shown. The sentinels -1 and -5 are read by reloadShelf.
     * The value survives recreation through onSaveInstanceState and the init_category extra of the
     * launch intent.
     */
    public static int currentCategory = -1;
    /**
     * Last search term. reloadShelf replays it while currentCategory is -5, and onCreate puts it
     * back into the search field after a configuration change.
     */
    public static String searchQuery;
    public static String selectedUrl = "";
    // 547 = items shaking (edit mode), 548 = normal
    public static int animationState = 548;
    public static String searchUrlPrefix;
    public static String branchId;
    /**
     * When true, refreshShelf rebuilds from the local stores instead of downloading, and onResume
     * skips refreshing while the grid has children.
     */
    public static boolean needsReload = false;
    public static boolean flurryEnabled = false;
    public static String bannerPath;
    public static String backgroundPath;
    public static boolean showBanner = true;
    public static boolean animateBanner = true;
    public static boolean showBackground = true;
    public static boolean animateBackground = true;
    public static boolean sortByCategory = true;
    public static boolean slideMenuEnabled = true;
    public static boolean autoDownload = true;
    public static int menuWidthDp = 0;
    public static boolean searchMode = false;
    public static boolean useFullscreen = false;
    public static boolean sortDescending = false;
    public static String sortOrder = "DESC";
    /**
     * Set in onCreate and used as the target of both openReader methods.
     */
    public static Class readerClass = null;
    public ShelfDatabase bookStore;
    public CategoryDatabase categoryStore;
    public ShelfAdapter shelfAdapter;
    public AlertDialog networkDialog;
    public ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * Replaced wholesale by each load or search method. setupGrid reuses whatever list it
     * currently holds.
     */
    public ArrayList<Book> books = new ArrayList<Book>();
    public ProductDownloadTask syncTask;
    public LinearLayout loadingBar;
    public GridView shelfGrid;
    public LinearLayout shelfView;
    public TextView categoryNameView;
    public View slideMenuView;
    public CategoryAdapter menuAdapter;
    public boolean isTablet = false;
    public AbsListView.OnScrollListener scrollListener;
    public Intent launchIntent;
    public EditText searchView;
    /**
     * Set just before a child screen is launched so onPause keeps needsReload. onResume clears it
     * again.
     */
    private boolean pausedForActivity = false;

    /**
     * Synchronized on the class, as is unregisterTask, so callers on different threads do not
     * change the plain HashMap at the same time. A second task for the same id replaces the first
     * entry.
     */
    public synchronized static void registerTask(String magId, DownloadTask task) {
        downloadTasks.put(magId, task);
    }

    public synchronized static void unregisterTask(String magId) {
        downloadTasks.remove(magId);
    }

    /**
     * Copies every setting into static fields, including fields of ReaderActivity, PushPrefs,
     * ShelfDbHelper and AppConstants. It runs in onCreate before the layout is chosen, because
     * searchMode, slideMenuEnabled and the other flags read there are set here.
     */
    private void applySettings(AppSettings settings){
        shelfUrl = settings.getShelfUrl();
        categoryUrlPrefix = settings.getCategoryUrl();
        searchUrlPrefix = settings.getSearchUrl();
        bannerPath = settings.getBannerPath();
        backgroundPath = settings.getBackgroundPath();
        flurryEnabled = settings.isFlurryEnabled();
        ReaderActivity.flurryEnabled = flurryEnabled;
        showBanner = settings.isShowBanner();
        animateBanner = settings.isAnimateBanner();
        showBackground = settings.isShowBackground();
        animateBackground = settings.isAnimateBackground();
        sortByCategory = settings.isSortByCategory();
        slideMenuEnabled = settings.isSlideMenuEnabled();
        autoDownload = settings.isAutoDownload();
        menuWidthDp = settings.getMenuWidth();
        searchMode = settings.isSearchMode();
        useFullscreen = settings.isFullscreen();
        PushPrefs.lastMessage = settings.getLastMessage();
        sortDescending = settings.isSortDescending();
        sortOrder = settings.getSortOrder();
        bannerRes = settings.getBanner();
        titleRes = settings.getBannerSlide();
        backgroundRes = settings.getBackground();
        backgroundSlideRes = settings.getBackgroundSlide();
        currentMagazineId = settings.getMagazineId();
        ShelfDbHelper.dbName = currentMagazineId + "_db";
        AppPrefs.setAppName(this, settings.getMagazineId());
        AppConstants.extraA = AppConstants.getPrefixedAppName(ShelfActivity.this);
        // The setting is inverted: an enabled flag in the settings gives readerFlagDisabled false.
        ReaderActivity.readerFlagDisabled = !settings.isReaderFlagEnabled();
        ReaderActivity.readerSetting = settings.getReaderSetting();
    }

    /**
     * Resets the animation state to normal, then attaches a new adapter over the current books
     * list plus item click and long-click listeners. onActivityResult calls it after every result,
     * which also ends any shaking state.
     */
    protected void setupGrid() {
        animationState = 548;
        shelfAdapter = new ShelfAdapter(this, storageRoot, R.layout.shelf_book_item, books, shelfGrid);
        shelfGrid.setAdapter(shelfAdapter);
        shelfGrid.setOnItemClickListener(new IssueItemClickListener(this));
        shelfGrid.setOnItemLongClickListener(new EditModeLongClickListener(this));
    }

    /**
     * Gives true only when the first attached child sits exactly at top 0. A missing grid or an
     * empty grid gives false. The first attached child is the first visible row, which need not be
     * item 0.
     */
    final boolean isGridAtTop() {
        boolean atTop = false;
        if (shelfGrid != null) {
            View view = shelfGrid.getChildAt(0);
            if (view != null) {
                atTop = view.getTop() == 0;
            }
        }
        return atTop;
    }

    /**
     * Saves each entry of the categories list and builds a comma-separated id list, so ids 3, 7
     * and 9 give "3, 7, 9". Stored categories outside that list first lose their books' files and
     * per-issue databases (unless the package name contains kkg), then their book rows. After
     * that, the categories themselves are removed.
     */
    final void deleteCategories() {
        String categoryIds = "";
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // The last id gets no trailing ", " separator.
            if (i == categories.size() - 1) {
                categoryIds = categoryIds + category.getId();
            } else {
                categoryIds = categoryIds + category.getId() + ", ";
            }
            categoryStore.saveCategory(category);
        }
        ArrayList<Integer> unusedCategories = categoryStore.getCategoryIdsExcept(categoryIds);
        for (Integer categoryId : unusedCategories) {
            // For packages whose name contains kkg, the files stay on disk and only the rows are
            // removed further down.
            if (!getPackageName().contains("kkg")) {
                ArrayList<String> files = bookStore.getFilePaths(categoryId);
                for (String filePath : files) {
                    String magId = Utils.getZipBaseName(filePath);
                    String magRootPath = storageRoot + "/" + magId;
                    // For a base name m12 this deletes storageRoot/m12/m12, the nested folder. The
                    // other two delete methods remove storageRoot/m12 itself.
                    String issueRootPath = magRootPath + File.separator + magId;
                    Utils.deleteRecursively(new File(issueRootPath));
                    // This is the Context method, so the app database named after the issue id is
                    // removed as well.
                    deleteDatabase(magId);
                }
            }
            bookStore.deleteCategoryBooks(categoryId);
        }
        categoryStore.deleteCategoriesExcept(categoryIds);
        // The loaded mark is written only when auto download is on, the same condition under which
        // refreshShelf reads it to skip the network fetch.
        if (autoDownload) {
            AppPrefs.setCatLoaded(ShelfActivity.this, true);
        }
    }

    /**
     * Saves every book in the books list under categoryId, except in mode 3, where the id is
     * replaced by -1 before saving. Only mode 2 then prunes: stored books of that category whose
     * ids are not in the list lose their folders and databases (unless the package name contains
     * kkg), then their rows.
     */
    void removeBooksInCategory(int categoryId, int mode) {
        String issueIds = "";
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            if (i == books.size() - 1) {
                issueIds = issueIds + book.getId();
            } else {
                issueIds = issueIds + book.getId() + ", ";
            }
            switch (mode) {
                // Once mode 3 sets the id to -1, it stays -1 for the rest of the loop. The mode 2
                // check below is never reached with that value.
                case 3:
                    categoryId = -1;
                    break;
                default:
                    break;
            }
            bookStore.saveBook(categoryId, book);
        }
        if (mode == 2) {
            if (!getPackageName().contains("kkg")) {
                ArrayList<String> files = bookStore.getStaleFilePaths(categoryId, issueIds);
                for (String filePath : files) {
                    String magId = Utils.getZipBaseName(filePath);
                    String magRootPath = storageRoot + "/" + magId;
                    Utils.deleteRecursively(new File(magRootPath));
                    deleteDatabase(magId);
                }
            }
            bookStore.deleteStaleBooks(categoryId, issueIds);
        }
    }

    /**
     * Works like removeBooksInCategory but across all categories. Each book is saved under the
     * category id it carries. Every stored book missing from the id list is then deleted, with its
     * folder and database unless the package name contains kkg.
     */
    final void deleteUnlistedBooks() {
        String issueIds = "";
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            if (i == books.size() - 1) {
                issueIds = issueIds + book.getId();
            } else {
                issueIds = issueIds + book.getId() + ", ";
            }
            int categoryId = book.getCategoryId();
            bookStore.saveBook(categoryId, book);
        }


        if (!getPackageName().contains("kkg")) {
            ArrayList<String> files = bookStore.getFilePathsExcept(issueIds);
            for (String filePath : files) {
                String magId = Utils.getZipBaseName(filePath);
                String magRootPath = storageRoot + "/" + magId;
                Utils.deleteRecursively(new File(magRootPath));
                deleteDatabase(magId);
            }
        }

        bookStore.deleteBooksExcept(issueIds);
    }

    /**
     * Same animation as hideLoadingBarSlowly with zero duration. onCreate uses it so the bar
     * starts collapsed and the shelf starts at y 0. A pivotY of 0 makes the scaleY change shrink
     * the bar toward its top edge.
     */
    private void hideLoadingBarInstant() {
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(loadingBar, "pivotY", 0);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(loadingBar, "alpha", 1, 0);
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(loadingBar, "scaleY", 1, 0);
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(shelfView, "y", shelfView.getY(), 0);
        AnimatorSet loadingAnimation = new AnimatorSet();
        loadingAnimation.playTogether(moveUp, fadeOut, scaleDown, slideDown);
        loadingAnimation.setDuration(0);
        loadingAnimation.start();
    }

    /**
     * Over 200 ms, fades and grows the bar from its top edge while moving the shelf down by the
     * bar's height, so a 48 px bar puts the shelf at y 48. If the bar has not been laid out, its
     * height is 0 and the shelf stays where it is.
     */
    final void showLoadingBar() {
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(loadingBar, "pivotY", 0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(loadingBar, "alpha", 0, 1);
        ObjectAnimator scaleUp = ObjectAnimator.ofFloat(loadingBar, "scaleY", 0, 1);
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(shelfView, "y", shelfView.getY(), loadingBar.getHeight());
        AnimatorSet loadingAnimation = new AnimatorSet();
        loadingAnimation.playTogether(moveUp, fadeIn, scaleUp, slideUp);
        loadingAnimation.setDuration(200);
        loadingAnimation.start();
    }

    /**
     * Reverses showLoadingBar over 600 ms, returning the shelf to y 0 from wherever it currently
     * is.
     */
    final void hideLoadingBarSlowly() {
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(loadingBar, "pivotY", 0);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(loadingBar, "alpha", 1, 0);
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(loadingBar, "scaleY", 1, 0);
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(shelfView, "y", shelfView.getY(), 0);
        AnimatorSet loadingAnimation = new AnimatorSet();
        loadingAnimation.playTogether(moveUp, fadeOut, scaleDown, slideDown);
        loadingAnimation.setDuration(600);
        loadingAnimation.start();
    }

    /**
     * Changes only children currently attached to the grid, and each child's tag must be an
     * ItemViewHolder. State 547 shakes each one, 548 hides the delete icon and stops the
     * animation, and any other value leaves the views alone.
     */
    public void applyShakeState(int state) {
        if (shelfGrid != null) {
            for (int i = 0; i < shelfGrid.getChildCount(); i++) {
                View gridItemView = shelfGrid.getChildAt(i);
                ItemViewHolder holder = (ItemViewHolder) gridItemView.getTag();
                switch (state) {
                    case 547:
                        Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                        gridItemView.setAnimation(shakeAnimation);
                        shakeAnimation.start();
                        // Covers drawn with alpha below 1 shake without a delete icon.
                        if (holder.coverView.getAlpha() == 1) {
                            holder.deleteIcon.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 548:
                        holder.deleteIcon.setVisibility(View.GONE);
                        gridItemView.clearAnimation();
                        break;
                }
            }
        }
    }

    /**
     * Shows a category sorted by iss_priority descending, with no extra filter.
     */
    public void loadBooks(int categoryId, String categoryName) {
        loadBooksFiltered(categoryId, categoryName, null, null);
    }

    public void loadBooksFiltered(int categoryId, String categoryName, String where, String[] selectionArgs) {
        loadBooksQuery(categoryId, categoryName, where, selectionArgs, "iss_priority", "DESC");
    }

    /**
     * Replaces books with the store's result and attaches a new adapter instead of updating the
     * old one. An empty result shows a warning only when the device is offline; when online, the
     * empty grid appears with no message.
     */
    public void loadBooksQuery(int categoryId, String categoryName, String where, String[] selectionArgs, String order, String direction) {
        categoryNameView.setText(categoryName);

        books = bookStore.getBooks(categoryId, where, selectionArgs, order, direction);

        shelfAdapter = new ShelfAdapter(ShelfActivity.this, storageRoot, R.layout.shelf_book_item, books, shelfGrid);
        shelfGrid.setAdapter(shelfAdapter);

        if (books.size() == 0) {
            if (!Utils.isOnline(ShelfActivity.this)) {
                Toast.makeText(this, "No Internet connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the preview through startBookActivity, so the pause counts as the app's own screen and
     * the result arrives under 2525.
     */
    public void openPreview(Book book) {
        startBookActivity(book, this, PreviewActivity.class);
    }

    /**
     * Marks the pause as caused by one of the app's own screens so loaded data survives, then
     * starts the target for result 2525. onActivityResult answers that code by starting a download
     * for the returned issue.
     */
    public void startBookActivity(Book book, Context self, Class<?> target) {
        pausedForActivity = true;
        Intent intent = new Intent(self, target);
        intent.putExtra("root_path", storageRoot);
        intent.putExtra("book", book);

        startActivityForResult(intent, 2525);
    }

    /**
     * Records the category as current before either path, so reloadShelf and onSaveInstanceState
     * see it. When online, a mode 2 task fetches the prefix plus the id. When offline, the stored
     * books are read directly.
     */
    public void loadCategory(Category category) {
        currentCategory = category.getId();
        if (Utils.isOnline(this)) {
            ProductDownloadTask downloadTask = new ProductDownloadTask(this, 2);
            downloadTask.setCategoryId(currentCategory);
            downloadTask.setCategoryName(category.getName());
            // From Honeycomb on, plain execute runs tasks one after another, so executeOnExecutor
            // with the thread pool keeps this fetch parallel to other tasks. Older versions
            // already ran execute in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryUrlPrefix + currentCategory);
            } else {
                downloadTask.execute(categoryUrlPrefix + currentCategory);
            }
        } else {
            loadBooks(currentCategory, category.getName());
        }
    }

    /**
     * Passes the query to showAllBooks. A null query, as loadDefaultShelf passes, goes straight to
     * the store's findBooks.
     */
    public void openCategory(String query) {
        showAllBooks(query, null, null);
    }

    /**
     * Stores the current category in the launch intent and reinstalls it, so a recreated activity
     * reading init_category in onCreate returns to the same category. The reader is started for
     * result 123, which onActivityResult handles only by rebuilding the grid.
     */
    public void openReader(String filePath, String bookTitle, String magName) {
        pausedForActivity = true;
        launchIntent.putExtra("init_category", currentCategory);
        setIntent(launchIntent);
        Intent i = new Intent(ShelfActivity.this, readerClass);
        System.out.println("startPDFActivity this" + readerClass);
        i.putExtra("issuePath", filePath);
        i.putExtra("bookTitle", bookTitle);
        i.putExtra("magName", magName);
        startActivityForResult(i, 123);

    }

    /**
     * Same as openReader plus the issue id, but started without a result, so onActivityResult is
     * not called on return from this reader.
     */
    public void openReaderWithId(String filePath, String bookTitle, String magName,
                                 String issueId) {
        pausedForActivity = true;
        launchIntent.putExtra("init_category", currentCategory);
        setIntent(launchIntent);
        Intent i = new Intent(ShelfActivity.this, readerClass);
        i.putExtra("magId", issueId);
        i.putExtra("issuePath", filePath);
        i.putExtra("bookTitle", bookTitle);
        i.putExtra("magName", magName);
        startActivity(i);

    }

    /**
     * The varargs separate two cases. With an argument, a non-null first query switches to search
     * results, titles the screen and closes the slide menu, while a null one leaves books
     * unchanged and only refreshes the adapter. With no argument, the title is hidden and
     * findBooks runs with a null query. Unlike loadBooksQuery, the existing adapter is reused.
     */
    public void searchBooks(String... query) {
        if (query.length > 0) {

            if (query[0] != null) {
                // -5 marks the search results as the current category
                currentCategory = -5;
                searchQuery = query[0];
                categoryNameView.setVisibility(View.VISIBLE);
                categoryNameView.setText("Search results");
                books = bookStore.findBooks(query[0], "iss_priority", "DESC");
                if (getSlidingMenu().isMenuShowing()) {
                    getSlidingMenu().showContent();
                }
            }
        } else {
            categoryNameView.setVisibility(View.GONE);
            books = bookStore.findBooks(null, "iss_priority", "DESC");
            if (!Utils.isOnline(ShelfActivity.this) && books.size() == 0) {
                // Clearing the flag before the dialog means the next refreshShelf, once online,
                // downloads instead of rebuilding from the empty stores.
                needsReload = false;
                showNoInternetDialog();
            }
        }
        shelfAdapter.setBooks(books);
        shelfAdapter.notifyDataSetChanged();
    }

    /**
     * In category mode, any of three conditions sets needsReload and rebuilds through reloadShelf:
     * being offline, needsReload already set, or a recorded category load (read only with
     * autoDownload). Otherwise a mode 1 task fetches shelfUrl. Without category sorting, offline
     * or needsReload shows the stored books through searchBooks; otherwise a mode 2 task fetches
     * the bare category prefix. For example, online with needsReload false and autoDownload off,
     * it always downloads.
     */
    public void refreshShelf() {
        if (sortByCategory) {
            boolean isCategoryDownloaded = false;
            if (autoDownload) {
                isCategoryDownloaded = AppPrefs.isCatLoaded(this);
            }
            if (!Utils.isOnline(ShelfActivity.this) || needsReload || isCategoryDownloaded) {
                needsReload = true;
                reloadShelf();
            } else {
                ProductDownloadTask downloadTask = new ProductDownloadTask(ShelfActivity.this, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, shelfUrl);
                } else {
                    downloadTask.execute(shelfUrl);
                }
                // Starting a fetch also closes an open no-connection dialog, so pressing Retry
                // while online leaves no dialog behind.
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
            }
        } else {
            if (!Utils.isOnline(ShelfActivity.this) || needsReload) {
                needsReload = true;
                searchBooks();
            } else {
                ProductDownloadTask downloadTask = new ProductDownloadTask(ShelfActivity.this, 2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryUrlPrefix);
                } else {
                    downloadTask.execute(categoryUrlPrefix);
                }
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
            }
        }
    }

    /**
     * When online, the query is URL-encoded as UTF-8, so "red fox" becomes red+fox, and appended
     * to the search prefix for a mode 3 task that also receives the raw query. When offline, it
     * falls back to searchBooks over the local store.
     */
    public void searchRemote(String query) {
        if (Utils.isOnline(this)) {
            String encodedQuery = "";
            try {
                // UTF-8 is a charset every Java platform must support, so the catch branch does
                // not run in practice.
                encodedQuery = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ProductDownloadTask downloadTask = new ProductDownloadTask(this, 3);
            downloadTask.setQuery(query);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchUrlPrefix + encodedQuery);
            } else {
                downloadTask.execute(searchUrlPrefix + encodedQuery);
            }
        } else {
            searchBooks(query);
        }
    }

    /**
     * Titles the screen with the all-books string and rebuilds the adapter over the store's
     * findBooks result, sorted by iss_priority descending.
     */
    public void showAllBooks(String query, String mainFilterKey, String tempSortMode) {
        categoryNameView.setText(R.string.shelf_all_book_title);

        books = bookStore.findBooks(query, "iss_priority", "DESC");
        shelfAdapter = new ShelfAdapter(ShelfActivity.this, storageRoot, R.layout.shelf_book_item, books, shelfGrid);
        shelfGrid.setAdapter(shelfAdapter);
    }

    /**
     * Inflates the menu without a parent. The list allows one checked row, and reloadShelf
     * attaches its adapter later.
     */
    public View createSlideMenu() {
        RelativeLayout frame = (RelativeLayout) getLayoutInflater().inflate(R.layout.shelf_slide_menu, null);
        ListView categorySlideList = (ListView) frame.findViewById(R.id.list);
        categorySlideList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        categorySlideList.setOnItemClickListener(new CategoryItemClickListener(this));
        return frame;
    }

    /**
     * Reattaches the stored category list to the slide menu, then picks what to show. Offline or
     * with needsReload, it uses local data: with no stored categories it clears needsReload and
     * shows the retry dialog; otherwise it replays the search, opens the first category, or
     * reloads the current one by name. Online, it replays the search remotely, opens the first
     * category, or downloads the current category.
     */
    public void reloadShelf() {
        List<Category> slideMenuCategories = categoryStore.getCategories();
        if (slideMenuEnabled) {
            ListView categorySlideList = (ListView) slideMenuView.findViewById(R.id.list);
            menuAdapter = new CategoryAdapter(this, storageRoot, slideMenuCategories);
            categorySlideList.setAdapter(menuAdapter);
        }
        // -5 means search results are shown, -1 that no category was chosen yet
        if (!Utils.isOnline(ShelfActivity.this) || needsReload) {
            if (slideMenuCategories.size() != 0) {
                if (currentCategory == -5) {
                    searchBooks(searchQuery);
                } else if (currentCategory == -1) {
                    // The first stored category is the default when none was chosen. loadCategory
                    // checks the network again itself and may still download.
                    Category defaultCategory = slideMenuCategories.get(0);
                    loadCategory(defaultCategory);
                } else {
                    // The id is turned into a string for the name lookup, so 12 becomes "12".
                    String name = categoryStore.getCategoryName(currentCategory + "");
                    loadBooks(currentCategory, name);
                }
            } else {
                needsReload = false;
                showNoInternetDialog();
            }
        } else {
            if (currentCategory == -5) {
                searchRemote(searchQuery);
            } else if (currentCategory == -1) {
                Category defaultCategory = slideMenuCategories.get(0);
                loadCategory(defaultCategory);
            } else {
                ProductDownloadTask downloadTask = new ProductDownloadTask(ShelfActivity.this, 2);
                downloadTask.setCategoryId(currentCategory);
                downloadTask.setCategoryName(categoryStore.getCategoryName(currentCategory + ""));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryUrlPrefix + currentCategory);
                } else {
                    downloadTask.execute(categoryUrlPrefix + currentCategory);
                }
            }
        }

    }

    /**
     * Lets the event reach its target first. Then, if an EditText had focus beforehand, it hides
     * the keyboard on a finger lift outside that field. Focus is read again after dispatch because
     * the touch may have moved it, and the bounds test uses whichever view holds focus then.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the field's parent coordinates. With the field at
            // screen x 100 and left 20, a touch at raw x 150 gives x 70, which is inside when 70
            // is below right. Taps beside, above or below the field hide the keyboard.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only ACTION_UP counts, so a drag that starts in the field and ends outside it still
            // hides the keyboard, while down and move events never do.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
                // In search mode, the search field also gives up focus once the keyboard is
                // hidden.
                if(searchMode && searchView != null) {
                    searchView.clearFocus();
                }
            }
        }
        return ret;
    }

    /**
     * Each flag acts on its own. showBanner sets the banner image, animateBanner adds a layout
     * listener over both banner views, showBackground sets the background image, and
     * animateBackground only sets the sliding background image. All four views must exist in
     * whichever layout onCreate chose.
     */
    public void setupBanners(){
        ImageView banner = (ImageView) findViewById(R.id.banner_view);
        ImageView slideBanner = (ImageView) findViewById(R.id.banner_slide);
        ImageView background = (ImageView) findViewById(R.id.background_view);
        ImageView slideBackground = (ImageView) findViewById(R.id.background_slide);

        if(showBanner){
            banner.setImageResource(bannerRes);
        }
        if(animateBanner){
            banner.getViewTreeObserver().addOnGlobalLayoutListener(new ShelfLayoutListener(this, banner, slideBanner));
        }

        if(showBackground){
            background.setImageResource(backgroundRes);
        }
        if(animateBackground){
            slideBackground.setImageResource(backgroundSlideRes);
        }
    }

    public void loadDefaultShelf() {
        openCategory(null);
    }

    /**
     * Builds a dialog that cannot be cancelled, so back and outside taps do not close it and only
     * Retry or Exit leave it. It is kept in networkDialog so refreshShelf can dismiss it once a
     * fetch starts.
     */
    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("No internet connection.").setPositiveButton("Retry", new RetryClickListener(this))
                .setNegativeButton("Exit", new ExitClickListener(this));
        networkDialog = builder.create();
        networkDialog.show();
    }

    public void goToCredit(View v) {
        Intent i = new Intent(this, CreditActivity.class);
        startActivity(i);
    }

    /**
     * The URL comes from the clicked view's tag. It is kept in the static selectedUrl and also
     * passed to the web screen.
     */
    public void goToSite(View v) {
        selectedUrl = v.getTag().toString();
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", selectedUrl);
        startActivity(intent);
    }

    /**
     * Handles results for codes 2526 and 2525, then rebuilds the grid after every result,
     * including cancellations and the reader's 123.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2526:
                switch (resultCode) {
                    case RESULT_OK:
                        // A branch id equal to the stored one sets needsReload, so refreshShelf
                        // uses local data. A new id is saved and clears needsReload, forcing a
                        // download when online. The stored default is "-1", so any first id other
                        // than "-1" counts as new.
                        branchId = data.getStringExtra("id");
                        SharedPreferences preferences = getSharedPreferences("JALRENIA_SHAREPREF", MODE_PRIVATE);
                        String storedBranchId = preferences.getString("branch_id", "-1");
                        if (storedBranchId.equals(branchId)) {
                            needsReload = true;
                        } else {
                            needsReload = false;
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("branch_id", branchId);
                            // commit writes synchronously, so the new id is stored before
                            // refreshShelf runs.
                            editor.commit();
                        }
                        refreshShelf();
                        break;
                }
                break;
            case 2525:
                switch (resultCode) {
                    case RESULT_OK:
                        // For each attached grid item whose holder has the returned issue id, a
                        // download task is started with the source and page paths and registered
                        // under that id. Items not attached to the grid at that moment get no
                        // task.
                        if (Utils.isOnline(ShelfActivity.this)) {
                            String magId = data.getStringExtra("mag_id");
                            String magName = data.getStringExtra("mag_title");
                            String bookDir = data.getStringExtra("location_issue");
                            String magPath = data.getStringExtra("mag_source_path");
                            String pagePath = data.getStringExtra("mag_page_path");
                            int size = shelfGrid.getChildCount();
                            for (int i = 0; i < size; i++) {
                                View issueView = shelfGrid.getChildAt(i);
                                ItemViewHolder holder = (ItemViewHolder) issueView.getTag();
                                if (holder.magId.equals(magId)) {
                                    DownloadTask task = new DownloadTask(this, magId, magName, bookDir, (RelativeLayout) issueView, 33);
                                    EventLogger.logDownload(magId, magPath, magName);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { magPath, pagePath });
                                    } else {
                                        task.execute(new String[] { magPath, pagePath });
                                    }
                                    // Registering replaces any earlier task for the same id in the
                                    // shared map.
                                    ShelfActivity.registerTask(magId, task);
                                }
                            }
                        } else {
                            Toast.makeText(this, "Network not available.", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                break;

            default:
                break;
        }
        // setupGrid also resets animationState to 548, so any result ends edit mode.
        setupGrid();
    }

    /**
     * Back first leaves edit mode if items are shaking. Only a press in normal mode finishes the
     * activity, after clearing needsReload.
     */
    @Override
    public void onBackPressed() {
        switch (animationState) {
            case 547:
                animationState = 548;
                applyShakeState(animationState);
                break;
            default:
                needsReload = false;
                finish();
                break;
        }
    }

    /**
     * Order matters here. The category is restored before applySettings, settings come before the
     * stores and the layout, and the layout comes before setupBanners and the view lookups that
     * setupGrid and hideLoadingBarInstant need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the reader class
        readerClass = ReaderActivity.class;

        // Restore states
        launchIntent = getIntent();
        // applySettings reads this object directly, so the launching intent must carry the
        // settings extra.
        AppSettings settings = (AppSettings) launchIntent.getSerializableExtra("settings");

        if (savedInstanceState == null) {
            // The activity is being created from a normal state
            if (getLastNonConfigurationInstance() == null) {
                // Get the starting category
                currentCategory = launchIntent.getIntExtra("init_category", -1);
                // A passed-in category clears needsReload, so the first onResume runs
                // refreshShelf.
                if (currentCategory != -1) {
                    needsReload = false;
                }
            }
        } else {
            // The activity is being created from a saved instance
            currentCategory = (Integer) savedInstanceState.get("init_category");
            needsReload = false;
        }

        // The map is static, so it is created once per process and later instances reuse it.
        if (downloadTasks == null) {
            downloadTasks = new HashMap<String, DownloadTask>();
        }

        applySettings(settings);

        // Initialize database stores
        bookStore = ShelfDatabase.getInstance(this);
        categoryStore = CategoryDatabase.getInstance(this);


        // Setup the contents
        if (searchMode) {
            setContentView(R.layout.shelf_main_shelf_search);
        } else {
            setContentView(R.layout.shelf_main_shelf);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (useFullscreen) {
            PushPrefs.ensureSubscribed(this);
        }
        // Create slide menu and set up the slide menu options
        if (slideMenuEnabled && sortByCategory) {
            slideMenuView = createSlideMenu();
            setBehindContentView(slideMenuView);
            SlidingMenu slideMenu = getSlidingMenu();
            slideMenu.setBehindWidth((int) Utils.dpToPixels(menuWidthDp, this));
            slideMenu.setBehindScrollScale(0f);
            slideMenu.setFadeEnabled(true);
            slideMenu.setFadeDegree(0f);
            slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slideMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            slideMenu.setSelectorEnabled(true);
            slideMenu.setShadowDrawable(R.drawable.category_slide_shadow);
            slideMenu.setShadowWidthRes(R.dimen.category_slide_shadow_width);
            setSlidingActionBarEnabled(false);
        } else {
            FrameLayout bar = new FrameLayout(this);
            slideMenuView = bar;
            setBehindContentView(slideMenuView);
            // With TOUCHMODE_NONE, the empty menu cannot be swiped open.
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
        // Get storage
        if (getExternalFilesDir(null) != null) {
            storageRoot = getExternalFilesDir(null).toString();
        }

        // Set up the branding
        setupBanners();

        // Set up UI
        this.loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        this.shelfView = (LinearLayout) findViewById(R.id.shelf_view);
        this.shelfGrid = (GridView) findViewById(R.id.shelf);
        this.categoryNameView = (TextView) findViewById(R.id.category_name);
        searchView = (EditText) findViewById(R.id.search);
        setupGrid();

        hideLoadingBarInstant();
        if (searchMode) {
            searchView.setOnEditorActionListener(new SearchEditorActionListener(this));
        } else {
            if (searchView != null) {
                searchView.setVisibility(View.GONE);
            }
        }
        isTablet = Utils.isTablet(this);
        // The scroll listener is attached only for searchable layouts without category sorting on
        // non-tablet devices.
        if (!sortByCategory && searchMode && !isTablet) {
            scrollListener = new ShelfScrollListener(this);
            shelfGrid.setOnScrollListener(scrollListener);
        }

        // A retained instance marks a configuration change. The saved query goes back into the
        // search field, and needsReload is set so the following refreshShelf rebuilds from the
        // stores instead of downloading.
        if (getLastNonConfigurationInstance() != null) {
            if (searchMode) {
                searchView.setText(searchQuery);
            }
            needsReload = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep the loaded data only while another activity of the app is in front
        if (isFinishing() || !pausedForActivity) {
            // A finish, or a pause caused by something outside the app, clears the flag, so the
            // next resume downloads again when online.
            needsReload = false;
        }
    }

    /**
     * Refreshes when needsReload is false or the grid has no children, so returning from a child
     * screen with items showing refetches nothing. pausedForActivity is cleared after that check,
     * so the next pause from outside the app is counted.
     */
    @Override
    protected void onResume() {
        if (!needsReload || shelfGrid.getChildCount() == 0) {
            refreshShelf();
        }
        pausedForActivity = false;
        super.onResume();

    }

    /**
     * Returns a plain marker whose only role is to be non-null for onCreate. Before that, the
     * search text is stored in the static searchQuery.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (searchMode) {
            searchQuery = searchView.getText().toString();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("init_category", currentCategory);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sessions start here and end in onStop under the same flag, which applySettings sets
        // before the first onStart.
        if (flurryEnabled) {
            FlurryAgent.onStartSession(this, getResources().getString(
                    R.string.flurry_key));
        }
        // The stores are fetched again on every start, including the first one, which follows
        // onCreate's own fetch.
        bookStore = ShelfDatabase.getInstance(this);
        categoryStore = CategoryDatabase.getInstance(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (flurryEnabled) {
            FlurryAgent.onEndSession(this);
        }
    }

}
