/*
 * Opens the sample issue in ReaderActivity and drives its hotspots the way a reader would:
 * clicking the buttons, moving between pages and advancing time. Setup starts a local HTTP server
 * whose YoutubeStandIn handler answers the YouTube paths, and points the reader's YouTube and
 * embed URLs at it. It copies the sample issue into a temporary folder, imports its config and
 * builds the reader. AsyncTasks run inline and the paused main looper advances only through idle,
 * so each test controls exactly which posted or delayed work has run. Tests find a hotspot's view
 * through the buttons and container helpers. They then check the view's state, the intents the
 * reader starts and the media players it creates.
 */
package com.jalrenia.hotspot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.ViewIds;
import com.jalrenia.reader.HotspotConfig;
import com.jalrenia.reader.HtmlFullScreen;
import com.jalrenia.reader.ImageFullScreen;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.reader.VideoFullScreen;
import com.jalrenia.standin.YoutubeStandIn;
import com.jalrenia.viewer.IssueConfigLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The hotspots of the sample issue, opened in the reader as the app opens it: the config is
 * imported into the issue store and ReaderActivity shows the pages with HotspotManager's overlays.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotReaderTest {
	/**
	 * A new temporary folder is made for each test and deleted after it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer youtube;
	private ActivityController<ReaderActivity> controller;
	private ReaderActivity reader;
	private File issue;

	@Before
	public void openSample() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		youtube = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		youtube.createContext("/youtube/", new YoutubeStandIn());
		youtube.start();
		String base = "http://127.0.0.1:" + youtube.getAddress().getPort() + "/youtube/";
		// These static URLs are replaced before the reader opens, so all video info, stream and
		// embed requests go to the local server.
		YoutubeVideoInfoTask.apiUrl = base + "v3/videos";
		YoutubeStreamTask.infoUrl = base + "get_video_info?video_id=";
		HtmlFullScreen.embedUrl = base + "embed/";
		// AsyncTasks run on the calling thread as soon as they execute, so their results exist
		// when the click that started them returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every media source reports a 2000 ms duration and a zero preparation delay, so players
		// become ready as soon as the looper runs.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

		issue = tmp.newFolder("Sample");
		Path from = new File("src/main/sample/Sample").toPath();
		// Only regular files are copied, each under the same relative path, with parent folders
		// created as needed; try-with-resources closes the walk stream.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!Files.isDirectory(p)) {
					Path to = issue.toPath().resolve(from.relativize(p).toString());
					Files.createDirectories(to.getParent());
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
		}
		Context context = RuntimeEnvironment.getApplication();
		// Imports the copied issue's config into the issue store under the name "Sample" with no
		// progress listener.
		IssueConfigLoader.loadConfig(context, issue.getPath(), "Sample", 100, 0, null);
		Intent intent = new Intent(context, ReaderActivity.class).putExtra("issuePath", issue.getPath())
				.putExtra("bookTitle", "Sample").putExtra("magName", "Sample");
		// setup takes the reader through create, start and resume; idle(0) then runs the work
		// posted so far without moving the clock.
		controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
		reader = controller.get();
		idle(0);
	}

	@After
	public void close() {
		// Back is pressed before the lifecycle is driven to destroy, and then the server is
		// stopped without delay.
		reader.onBackPressed();
		controller.pause().stop().destroy();
		youtube.stop(0);
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis, running every task due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The hotspot buttons of a page in config order (pages near the current one are built). */
	private static List<FlipHotspotButton> buttons(int page) {
		// Pages are tagged with their number and each hotspot layer with "hotspot". Only pages
		// near the current one are built, so other page numbers find no view.
		ViewGroup layer = (ViewGroup) ReaderActivity.pager.findViewWithTag(page).findViewWithTag("hotspot");
		List<FlipHotspotButton> list = new ArrayList<>();
		// Other children of the layer, such as image views opened by buttons, are skipped, so the
		// indices follow the config order.
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChildAt(i) instanceof FlipHotspotButton)
				list.add((FlipHotspotButton) layer.getChildAt(i));
		return list;
	}

	/**
	 * The view a button opens: the reader reads a video or web view from the button's tag; an image
	 * view follows its button in the page's hotspot layer.
	 */
	private static View container(FlipHotspotButton button) {
		if (button.getTag() != null)
			return (View) button.getTag();
		ViewGroup layer = (ViewGroup) button.getParent();
		// An image hotspot's view is the sibling right after its button.
		return layer.getChildAt(layer.indexOfChild(button) + 1);
	}

	private static <T extends View> T open(int page, int index) {
		FlipHotspotButton button = buttons(page).get(index);
		button.performClick();
		// Runs the work the click posted, so the container is in its opened state when it is
		// returned.
		idle(0);
		@SuppressWarnings("unchecked")
		T container = (T) container(button);
		return container;
	}

	private static void goToPage(int page) {
		// Idling afterwards lets the page change and the hotspot setup it posts complete.
		ReaderActivity.goToPage(page, false);
		idle(0);
	}

	private Intent nextStarted() {
		return shadowOf(reader).getNextStartedActivity();
	}

	/** Builds the activity the reader started, closes it with back and hands its result back. */
	private <A extends Activity> A returnFrom(Class<A> type, Intent started) {
		// The started screen is built from the reader's own intent, and its result code and intent
		// are then delivered to the reader as an activity result.
		ActivityController<A> screen = Robolectric.buildActivity(type, started).setup();
		idle(0);
		screen.get().onBackPressed();
		shadowOf(reader).receiveResult(started, shadowOf(screen.get()).getResultCode(),
				shadowOf(screen.get()).getResultIntent());
		idle(0);
		return screen.get();
	}

	/** Files a sample hotspot, changed by the caller, on page 4 too and goes there. */
	private static void addToPage4(HotspotConfig hotspot) {
		// The config object itself is changed and filed under page 4; the reader then builds that
		// page's buttons from the store.
		hotspot.setPageNumber(4);
		IssueStore.getInstance(RuntimeEnvironment.getApplication(), "Sample").addHotspot(hotspot);
		goToPage(4);
	}

	private static HotspotConfig sampleHotspot(int page, int index) {
		return IssueStore.getInstance(RuntimeEnvironment.getApplication(), "Sample").getHotspots(page).get(index);
	}

	private HtmlFullScreen openYoutubePage(String url, int closeDelay) {
		Intent intent = new Intent(reader, HtmlFullScreen.class).putExtra("type", 1).putExtra("url", url)
				.putExtra("closeDelay", closeDelay);
		return Robolectric.buildActivity(HtmlFullScreen.class, intent).setup().get();
	}

	private static WebView embedded(HtmlFullScreen screen) {
		// The WebView is the first child of the first child of the screen's content view.
		return (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void fitImageOpensOverThePageAndCloses() {
		// The first button of page 1 opens an image; clicking the same button again hides it.
		ImageView image = open(1, 0);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());
		buttons(1).get(0).performClick();
		assertEquals(View.GONE, image.getVisibility());
	}

	@Test
	public void scrollersScrollThroughTheirImages() {
		HorizontalAutoScrollView strip = open(1, 1);
		AutoScrollView column = open(1, 2);
		// Four seconds of looper time let both auto scrollers move away from their start.
		idle(4000);
		assertTrue(strip.getScrollX() > 0);
		assertTrue(column.getScrollY() > 0);
	}

	@Test
	public void browsersPageLoopAndCountWhenAsked() {
		PagedHotspotLayout row = open(1, 3);
		assertEquals(View.VISIBLE, row.getTv().getVisibility());
		// The looping browser of 3 images starts at item 1 and shows "1/3". Item 2 shows "2/3",
		// and item 4, one past the last image, shows "1/3" again.
		assertEquals(1, row.getVp().getCurrentItem());
		assertEquals("1/3", row.getTv().getText().toString());
		// 3600 ms are enough for at least one automatic advance.
		idle(3600);
		assertTrue(row.getVp().getCurrentItem() > 1);
		row.getVp().setCurrentItem(2, false);
		assertEquals("2/3", row.getTv().getText().toString());
		row.getVp().setCurrentItem(4, false);
		assertEquals("1/3", row.getTv().getText().toString());

		AutoTransitionPager column = open(1, 4);
		assertTrue(column.getVp() instanceof com.jalrenia.view.CarouselPager);
		// The column browser pages with CarouselPager and has exactly 3 pages, with no extra
		// looping items.
		assertEquals(3, column.getVp().getAdapter().getCount());
		assertEquals("1/3", column.getTv().getText().toString());
		assertEquals(View.VISIBLE, column.getTv().getVisibility());
	}

	@Test
	public void popupsCloseEachOther() {
		ImageView first = open(1, 6);
		assertEquals(View.VISIBLE, first.getVisibility());
		// Opening the full-screen image of button 7 hides the popup of button 6 and starts
		// ImageFullScreen.
		buttons(1).get(7).performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(ImageFullScreen.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void fullScreenSlideshowWithoutIndexValueBuildsItsPageAndOpens() {
		HotspotConfig slideshow = sampleHotspot(1, 5);
		// With no index value, the started intent's isShowIndex extra is false.
		slideshow.setShowIndex(null);
		addToPage4(slideshow);
		buttons(4).get(1).performClick();
		assertFalse(nextStarted().getBooleanExtra("isShowIndex", true));
	}

	@Test
	public void inlineVideoPlaysGoesFullScreenAndGetsThePositionBack() {
		VideoPlayerView player = open(2, 0);
		assertEquals(View.VISIBLE, player.getVisibility());
		// 100 ms let the player finish preparing and start playing.
		idle(100);
		assertTrue(player.isPlaying());
		player.pause();
		player.seekTo(500);
		idle(0);
		assertEquals(500, player.getCurrentPosition());
		player.findViewById(ViewIds.fullscreen).performClick();
		Intent started = nextStarted();
		assertEquals(VideoFullScreen.class.getName(), started.getComponent().getClassName());
		// The full-screen video receives display type 2 and the paused position 500; the position
		// is the same after returning from it.
		assertEquals(2, started.getIntExtra("displayType", 0));
		assertEquals(500, started.getIntExtra("current", 0));
		returnFrom(VideoFullScreen.class, started);
		idle(100);
		assertEquals(500, player.getCurrentPosition());
	}

	@Test
	public void seekWhileTheVideoPreparesIsAppliedOnceReady() {
		FlipHotspotButton button = buttons(2).get(0);
		button.performClick();
		VideoPlayerView player = (VideoPlayerView) container(button);
		// A seek made before the player is ready is kept and applied once preparation ends.
		player.seekTo(500);
		idle(0);
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 500);
	}

	@Test
	public void fullScreenVideoClosedBeforeItsLayoutHandsThePositionBack() {
		Intent intent = new Intent(reader, VideoFullScreen.class).putExtra("current", 500)
				.putExtra("source", "media/clip.mp4");
		// Only create runs, so the screen closes before any layout; the result still carries
		// position 500.
		VideoFullScreen screen = Robolectric.buildActivity(VideoFullScreen.class, intent).create().get();
		screen.onBackPressed();
		assertEquals(500, shadowOf(screen).getResultIntent().getIntExtra("current", 0));
	}

	@Test
	public void videoWithoutAutoplayValueBuildsItsPageAndPlays() {
		HotspotConfig video = sampleHotspot(2, 0);
		// A null autoplay value still leads to playback once the page is built.
		video.setAutoPlay(null);
		addToPage4(video);
		VideoPlayerView player = open(4, 1);
		idle(100);
		assertTrue(player.isPlaying());
	}

	@Test
	public void youtubeShowsInfoAndPlaysTheResolvedStream() {
		YoutubeTextureVideoView video = open(2, 2);
		// The title comes from the local video info response, and the stream address resolves to
		// the local stream path.
		assertEquals("Sample clip sample01", video.titleView.getText().toString());
		assertEquals(View.VISIBLE, video.overlayView.getVisibility());
		video.findViewById(ViewIds.youtubePlay).performClick();
		idle(100);
		assertEquals(View.GONE, video.overlayView.getVisibility());
		assertTrue(video.getDataSource().endsWith("/youtube/stream/sample01.mp4"));

		buttons(2).get(3).performClick();
		Intent started = nextStarted();
		assertEquals(HtmlFullScreen.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("type", 0));
		HtmlFullScreen screen = Robolectric.buildActivity(HtmlFullScreen.class, started).setup().get();
		// The full-screen page loads embedUrl followed by the video id "sample01".
		assertEquals(HtmlFullScreen.embedUrl + "sample01", shadowOf(embedded(screen)).getLastLoadedUrl());
	}

	@Test
	public void youtubeEmbedLinkWithoutQueryOpensFullScreen() {
		// An embed link with no query part still gives the video id.
		HtmlFullScreen screen = openYoutubePage("http://www.youtube.com/embed/sample01", 0);
		assertEquals(HtmlFullScreen.embedUrl + "sample01", shadowOf(embedded(screen)).getLastLoadedUrl());
	}

	@Test
	public void youtubeFullScreenClosesAfterItsDelay() {
		HtmlFullScreen screen = openYoutubePage("http://www.youtube.com/watch?v=sample01", 5000);
		// With a closeDelay of 5000 ms, the screen is finishing after 5000 ms of looper time.
		idle(5000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullScreenPageOfAnotherTypeOpensEmptyAndCloses() {
		// Type 3 opens a screen with no page, and back still finishes it.
		Intent intent = new Intent(reader, HtmlFullScreen.class).putExtra("type", 3).putExtra("url", "html/page.html");
		HtmlFullScreen screen = Robolectric.buildActivity(HtmlFullScreen.class, intent).setup().get();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anotherVideoClosesThePlayingYoutubeVideo() {
		YoutubeTextureVideoView youtube = open(2, 2);
		buttons(2).get(0).performClick();
		// Opening the page's inline video hides the YouTube view.
		assertEquals(View.GONE, youtube.getVisibility());
	}

	@Test
	public void youtubeShowsTheErrorOfAnUnknownVideoOrOfNoConnection() {
		YoutubeTextureVideoView video = open(2, 2);
		TextView error = video.findViewById(ViewIds.youtubeErrorTv);
		// The id "gone" gets the unavailable-video message from the info response.
		video.setDataSource("http://www.youtube.com/watch?v=gone");
		video.playYoutube();
		idle(100);
		assertEquals(View.VISIBLE, video.findViewById(ViewIds.youtubeErrorPane).getVisibility());
		assertEquals("This video is unavailable.", error.getText().toString());

		ConnectivityManager network = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the reload button shows the connection message instead of
		// requesting again.
		shadowOf(network).setActiveNetworkInfo(null);
		video.findViewById(ViewIds.youtubeReload).performClick();
		assertEquals("No Internet Connection", error.getText().toString());
	}

	@Test
	public void audioPlaysAndStopsThroughTheSharedPlayer() {
		List<MediaPlayer> players = new ArrayList<>();
		// The listener records every player created; the newest one is taken as the audio player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		FlipHotspotButton button = buttons(2).get(4);
		button.performClick();
		MediaPlayer audio = players.get(players.size() - 1);
		assertTrue(audio.isPlaying());
		button.performClick();
		// A second click on the same button stops the player and releases it, leaving it in state
		// END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
	}

	@Test
	public void webPageLoadsInlineAndItsCloseButtonClosesIt() {
		boolean closeButton = ReaderActivity.showHtmlCloseButton;
		// The flag is read while page 3 is built, so it is set before the page change and restored
		// right after, leaving the default for other tests.
		ReaderActivity.showHtmlCloseButton = true;
		goToPage(3);
		ReaderActivity.showHtmlCloseButton = closeButton;
		DetachCleanupLayout box = open(3, 0);
		assertEquals("file://" + issue.getPath() + "/html/index.html",
				shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl());
		// Child 2 of the box is its close button; the box is hidden and the button no longer
		// reports itself open.
		box.getChildAt(2).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(buttons(3).get(0).isHotspotOpen());
	}

	@Test
	public void inlineWebPageLinkIsLoadedOnlyByItsHandler() {
		goToPage(3);
		DetachCleanupLayout box = open(3, 0);
		WebView web = (WebView) box.getChildAt(0);
		String link = "file://" + issue.getPath() + "/html/page.html";
		// The client returns true and loads the link into the same WebView itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void fullScreenPageGoesBackAndClosesAfterItsDelay() {
		goToPage(3);
		buttons(3).get(1).performClick();
		Intent started = nextStarted();
		assertEquals(2, started.getIntExtra("type", 0));
		HtmlFullScreen screen = Robolectric.buildActivity(HtmlFullScreen.class, started).setup().get();
		WebView web = screen.findViewById(ViewIds.webview);
		assertEquals("file://" + issue.getPath() + "/html/page.html", shadowOf(web).getLastLoadedUrl());
		View back = screen.findViewById(ViewIds.backbn);
		// Back stays disabled until a progress callback finds the view able to go back.
		assertFalse(back.isEnabled());
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertTrue(back.isEnabled());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// The page closes 15 s after the last full load: it is not finishing at 14000 ms, but it
		// is at 15000 ms.
		idle(14000);
		assertFalse(screen.isFinishing());
		idle(1000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullScreenPageCountsItsDelayFromTheLastLoad() {
		goToPage(3);
		buttons(3).get(1).performClick();
		HtmlFullScreen screen = Robolectric.buildActivity(HtmlFullScreen.class, nextStarted()).setup().get();
		WebView web = screen.findViewById(ViewIds.webview);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		// A second full load restarts the count: 24 s after the first load, only 14 s have passed
		// since the second, so the screen stays open.
		idle(10000);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle(14000);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void pdfLinkGoesToAViewer() {
		goToPage(3);
		buttons(3).get(2).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The viewer intent points at the PDF file inside the copied issue.
		assertEquals(new File(issue, "html/info.pdf").getPath(), view.getData().getPath());
	}

	@Test
	public void emailOpensTheChooserWithRecipientSubjectBodyAndAttachments() {
		goToPage(3);
		buttons(3).get(3).performClick();
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		assertArrayEquals(new String[] { "editor@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Sample issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A page from the sample issue.", mail.getStringExtra(Intent.EXTRA_TEXT));
		List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// The second attachment is the issue's PDF file.
		assertEquals(new File(issue, "html/info.pdf").getPath(), files.get(1).getPath());
	}

	@Test
	public void jumpGoesToItsPage() {
		goToPage(3);
		buttons(3).get(4).performClick();
		idle(0);
		// The jump button on page 3 leads to page 1.
		assertEquals(1, ReaderActivity.currentPage);
	}

	@Test
	public void spinImageOpensAfterItsDelayOnPageEntryFollowsTheSeekBarAndSpinsRound() {
		goToPage(4);
		FlipHotspotButton button = buttons(4).get(0);
		assertFalse(button.isHotspotOpen());
		// The spin image opens by itself within 1600 ms of entering page 4.
		idle(1600);
		assertTrue(button.isHotspotOpen());
		RelativeLayout box = (RelativeLayout) container(button);
		TransitionViewPager frames = (TransitionViewPager) box.getTag();
		assertEquals(View.GONE, box.findViewById(ViewIds.layoutProgressDImagepager).getVisibility());
		assertNotNull(((ImageView) frames.getChildAt(0)).getDrawable());
		// 360 progress steps spread over 8 frames give 360 / 8 = 45 steps per frame, so progress 0
		// to 44 shows frame 0, 45 to 89 frame 1, and so on.
		int[] shares = new int[8];
		for (int progress = 0; progress < 360; progress++) {
			frames.getSeekBar().setProgress(progress);
			shares[frames.getCurrentItem()]++;
		}
		assertArrayEquals(new int[] { 45, 45, 45, 45, 45, 45, 45, 45 }, shares);
		int[] turn = new int[8];
		for (int tick = 0; tick < 8; tick++) {
			// The automatic spin advances one frame every 500 ms, so 8 ticks visit each frame
			// exactly once.
			idle(500);
			turn[frames.getCurrentItem()]++;
		}
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, turn);
	}

	@Test
	public void pageChangeClosesOverlaysStopsSlideshowsAndPausesNeighbours() {
		PagedHotspotLayout row = open(1, 3);
		goToPage(2);
		// After leaving page 1 the slideshow is stopped, so it still shows "1/3" 10 s later.
		idle(10000);
		assertEquals("1/3", row.getTv().getText().toString());
		FlipHotspotButton video = buttons(2).get(0);
		video.performClick();
		goToPage(4);
		// Leaving page 2 closes its open video.
		assertFalse(video.isHotspotOpen());
		goToPage(3);
		// Page 4 is only a neighbour of page 3, so its spin image does not open even after its
		// delay.
		idle(2000);
		assertFalse(buttons(4).get(0).isHotspotOpen());
	}
}
