/*
 * Fetches an issue for a shelf item on an AsyncTask. downloadFiles pulls a document archive with
 * HTTP Range resume, plus a page archive when a second non-empty URL is given. extractArchives
 * unpacks them under bookDir, and readConfigXml loads the issue's config XML and toc.xml into an
 * IssueStore and per-issue SharedPreferences. doInBackground, onPostExecute and onProgressUpdate
 * only cast and forward to runInBackground, finishTask and updateProgress. The phases share
 * overallProgress, on which each adds its own share, and stage, which picks the label text. The
 * complete flag decides whether finishTask marks the issue in ShelfDatabase or removes the partial
 * install and shows an error dialog.
 */
package com.jalrenia.shelf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrenia.ResourceIds;
import com.jalrenia.reader.HotspotConfig;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.Size;
import com.jalrenia.reader.TocEntry;
import com.jalrenia.util.EventLogger;
import com.jalrenia.util.Utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.unzip.UnzipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Raw AsyncTask: params arrive as Object[] and are read as String[], with the document URL first
 * and an optional page URL second. Progress travels as one-element Integer arrays sized for a bar
 * whose max is 100.
 */
public class DownloadTask extends AsyncTask {
	/**
	 * Set true only at the end of runInBackground, after readConfigXml returns; any caught
	 * exception leaves it false and sends finishTask down the failure path.
	 */
	private boolean complete = false;
	/**
	 * Kept after the download so finishTask can pass it to EventLogger on both success and
	 * failure.
	 */
	private String downloadUrl;
	private String pageUrl;
	/**
	 * Weak so a running task does not keep the shelf item view alive; every get() in the class is
	 * null-checked, and attachViews replaces the reference when the item is rebound.
	 */
	private WeakReference<RelativeLayout> itemLayoutReference;
	private String issueName;
	private String bookDir;
	/**
	 * Obtained once in the constructor and used only by finishTask to mark the issue.
	 */
	ShelfDatabase shelfDatabase;
	/**
	 * Last value passed to updateProgress, so attachViews can set a newly attached bar to where
	 * the task already is.
	 */
	private int progress;
	private Context ctx;
	private ProgressBar progressBar;
	private TextView statusLabel;
	/**
	 * Selects finishTask behaviour: 22 ends with markUpdated and shows the update ribbon again on
	 * failure, 33 ends with markDownloaded and deletes bookDir/<base> on failure; other values
	 * skip the mode-specific steps.
	 */
	private int mode;
	/**
	 * Opened by readConfigXml on the SharedPreferences file named after the issue directory; every
	 * put is committed at once.
	 */
	private SharedPreferences.Editor prefEdit;
	/**
	 * True only when runInBackground gets two params and the second is not empty; it adds the page
	 * download and extraction and changes the progress weights.
	 */
	private boolean hasPages=false;
	private String configFileName = "JALRENIA_eMagazineConfig.xml";
	private String issueKey;
	/**
	 * Progress earned by finished phases; each phase publishes this plus its own share and writes
	 * its last value back here, so the next phase builds on it.
	 */
	private int overallProgress;
	/**
	 * Runs 0 to 3 and is read by updateStatusText: 1 shows Loading, 2 and 3 show Installing, 0
	 * clears the label. Written on the worker thread and read on the UI thread.
	 */
	private int stage;
	
	/**
	 * The layout must be non-null and tagged with an ItemViewHolder, since its status text is
	 * taken at once; the progress bar is only picked up in onPreExecute.
	 */
	public DownloadTask (Context ctx,String key,String issueName,String bookDir, RelativeLayout reference, int mode){
        this.ctx=ctx;
        this.bookDir=bookDir;
        this.itemLayoutReference = new WeakReference<RelativeLayout>(reference);
        this.issueKey = key;
        this.issueName=issueName;
        this.mode=mode;
        this.overallProgress=0;
        this.stage=0;
        
        ItemViewHolder holder = (ItemViewHolder) reference.getTag();
        this.statusLabel = holder.statusText;
        
        shelfDatabase = ShelfDatabase.getInstance(ctx);
        
	}
	/**
	 * Closes the output before the input; either may be null and is then skipped.
	 */
	private void closeStreams(InputStream is, OutputStream os) throws IOException {
	    if (os != null) {
	        os.close();
	    }
	    if (is != null) {
	        is.close();
	    }
	}

	/**
	 * Compares canonical paths so that .. segments and links resolve before the check. The
	 * directory itself passes; anything else must start with the directory path plus a separator,
	 * so with dir /s/book an entry resolving to /s/book/x passes while /s/book2/x fails.
	 */
	private void checkInsideDir(File dir, File file, String entryName) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(dirPath)
				&& !filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
			throw new IOException("Archive entry outside target directory: " + entryName);
		}
	}

	/**
	 * Called on the UI thread from updateProgress and attachViews, both of which only call it with
	 * a non-null statusLabel.
	 */
	private void updateStatusText(){
    	switch(stage){
    	case 0:
    		statusLabel.setText("");
    		break;
    	case 1:
    		statusLabel.setText("Loading");
    		break;
    	case 2:
    		statusLabel.setText("Installing");
    		break;
    	case 3:
    		statusLabel.setText("Installing");
    		break;
    	}
    }
	
	/**
	 * Writes temp.zip into bookDir and, with pages, pagetemp.zip into bookDir/<base>. IOException
	 * and ClientProtocolException are caught and printed here, so runInBackground goes on to
	 * extraction after a failed download and completion rests on the later steps.
	 */
	private void downloadFiles(String[] urls){
		File bDir;
		int previousBytesRead=0;
		// Share of the bar given to downloading: 85 for the document alone, or 45 for the document
		// and 40 for the pages.
		int docBaseWeight = 85;
		int pageBaseWeight = 0;
		// try to make a directory
		bDir = new File(bookDir);
		// .nomedia is created only when this call makes the directory; the file tells Android
		// media scanners to skip the issue files.
		if (!bDir.isDirectory()) {
			boolean created = bDir.mkdirs();
			if (!created) {
				System.out.println("Error!...Could not create a directory");
			} else {
				File nomedia = new File(bDir,
						".nomedia");
				try {
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Stored in the field for the EventLogger calls in finishTask.
		downloadUrl = urls[0];
		
		if(hasPages) {
			docBaseWeight = 45;
			pageBaseWeight = 40;
			pageUrl = urls[1];
		}
		
		// download the document archive temp.zip, resuming a partial file
		File docTemp = new File(bookDir + File.separator + "temp.zip");
		HttpGet httpRequest = new HttpGet(downloadUrl);
		FileOutputStream fileOut;
		
		try {
			
			// Resume: the length of an existing temp.zip is sent as the Range start, and a 206
			// answer is appended to it. Progress counts the bytes already on disk, so with 300
			// bytes present and a reported content length of 700, fileLength is 1000 and progress
			// starts at 300/1000*85 = 25.
			if (docTemp.exists()) {
				previousBytesRead = (int) docTemp.length();
				httpRequest.addHeader("Range", "bytes=" + docTemp.length()
						+ "-");
			} else {
				httpRequest.addHeader("Range", "bytes=" + 0 + "-");
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			long fileLength = 0;
			response = httpClient.execute(httpRequest);
			// Only a 206 answer continues the part on disk; a 200 answer is the whole archive and
			// replaces it, and an error answer leaves it for the next try.
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
				throw new IOException("Download failed: HTTP " + status);
			}
			if (status == HttpStatus.SC_OK) {
				previousBytesRead = 0;
			}
			fileOut = new FileOutputStream(docTemp, status == HttpStatus.SC_PARTIAL_CONTENT);

			HttpEntity entity = response.getEntity();
			fileLength = entity.getContentLength();
			fileLength += previousBytesRead;
			BufferedInputStream input = new BufferedInputStream(
					entity.getContent());

			BufferedOutputStream output = new BufferedOutputStream(fileOut);

			byte data[] = new byte[1024];
			long total = previousBytesRead;
			int count;
			// Example: 600 of 1200 bytes with weight 45 gives 0.5 * 45 = 22.5, cut to 22; the
			// float division keeps the fraction before scaling.
			int publishVal = (int) ((float) total / fileLength * docBaseWeight);
			publishProgress(new Integer[]{publishVal});
			this.overallProgress=publishVal;
			
			// Publishes once per buffer read of up to 1024 bytes, so the UI receives many small
			// updates.
			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
				publishVal = (int) ((float) total / fileLength * docBaseWeight);
				publishProgress(new Integer[]{publishVal});
				this.overallProgress=publishVal;
			}
			input.close();
			output.close();
			
			if(hasPages) {
				// The page archive lives one level deeper, in bookDir/<base>, which has to exist
				// before pagetemp.zip is opened for writing.
				bDir = new File(bookDir + File.separator + Utils.getZipBaseName(bookDir));
				if (!bDir.isDirectory()) {
					boolean created = bDir.mkdirs();
					if (!created) {
						System.out
								.println("Error!...Could not create a directory");
					}
				}
				
				docTemp = new File(bookDir + File.separator + Utils.getZipBaseName(bookDir)+ File.separator + "pagetemp.zip");
				// Counters are reset so the page download resumes from pagetemp.zip's own length,
				// independent of temp.zip.
				previousBytesRead = 0;
				fileLength = 0;
				total = 0;
				httpRequest = new HttpGet(pageUrl);
				
				if (docTemp.exists() ) {
					previousBytesRead = (int) docTemp.length();
					httpRequest.addHeader("Range", "bytes=" + docTemp.length()
							+ "-");
				} else {
					httpRequest.addHeader("Range", "bytes=" + 0 + "-");
				}
				httpClient = new DefaultHttpClient();
				response = null;
				
				response = httpClient.execute(httpRequest);
				status = response.getStatusLine().getStatusCode();
				if (status != HttpStatus.SC_OK && status != HttpStatus.SC_PARTIAL_CONTENT) {
					throw new IOException("Download failed: HTTP " + status);
				}
				if (status == HttpStatus.SC_OK) {
					previousBytesRead = 0;
				}
				fileOut = new FileOutputStream(docTemp, status == HttpStatus.SC_PARTIAL_CONTENT);

				entity = response.getEntity();
				fileLength = entity.getContentLength();
				fileLength += previousBytesRead;
				input = new BufferedInputStream(
						entity.getContent());

				output = new BufferedOutputStream(fileOut);
				data = new byte[1024];
				total = previousBytesRead;
				count=0;
				// page progress is added on top of the document progress
				int baseProgress = this.overallProgress;
				publishVal = (int) ((float) total / fileLength * pageBaseWeight)
						+ baseProgress;
				publishProgress(new Integer[]{publishVal});
				this.overallProgress=publishVal;

				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					publishVal = (int) ((float) total / fileLength
							* pageBaseWeight) + baseProgress;
					publishProgress(new Integer[]{publishVal});
					this.overallProgress=publishVal;
				}
				input.close();
				output.close();
			}	// end has pages
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs only in mode 33. It removes the issue directory bookDir/<base>, as finishTask does.
	 */
	private void cleanupPartial(){
		if(mode==33){
			String baseName = Utils.getZipBaseName(bookDir);
			File emFile = new File(bookDir + File.separator + baseName);
			if (emFile.isDirectory()) {
				Utils.deleteRecursively(emFile);
			}
		}
	}
	
	/**
	 * Unpacks temp.zip into bookDir with its entry paths, then pagetemp.zip into
	 * bookDir/<base>/pages with each entry's folders dropped. Each archive is deleted only after
	 * its loop, so an exception leaves it on disk. Progress adds up to 10 without pages, or up to
	 * 5 per archive with pages.
	 */
	private void extractArchives() throws ZipException, IOException{
		int publishVal = 0;
		int prog=0;

		// document archive
		final String base = bookDir + File.separator + "temp.zip";
		
		// page archive
		final String pageBase = bookDir + File.separator + Utils.getZipBaseName(bookDir) 
				+ File.separator + "pagetemp.zip";
		
		// decide on base weights
		int docWeight=5,pageWeight=5;
		// With no page archive the whole extraction share of 10 goes to the document.
		if(hasPages==false) {
			docWeight=10;
			pageWeight=0;
		}
		
		// create a ZipFile object
		final ZipFile archive = new ZipFile(base);
		
		archive.isEncrypted();
		
		// the file headers within the archive
		List headers = archive.getFileHeaders();

		int counter=0;
		int total = headers.size();
		for (int i = 0; i < headers.size(); i++) {
			FileHeader fileHeader = (FileHeader) headers.get(i);
			if (fileHeader != null) {
				String outPath = bookDir + File.separator
						+ fileHeader.getFileName();
				File outFile = new File(outPath);
				// Checked before mkdirs or any write, so an entry resolving outside bookDir ends
				// the extraction with an IOException before it touches the disk.
				checkInsideDir(new File(bookDir), outFile, fileHeader.getFileName());
				if (!fileHeader.isDirectory()) {
					File parent = outFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}

					ZipInputStream iStream = archive.getInputStream(fileHeader);

					OutputStream out = new FileOutputStream(outFile);
					byte[] buff = new byte[4096];
					int readLen = -1;

					// The finally closes both streams even when a read or write fails; the failure
					// still propagates out of extractArchives.
					try {
						while ((readLen = iStream.read(buff)) != -1) {
							out.write(buff, 0, readLen);
						}
					} finally {
						closeStreams(iStream, out);
					}

					UnzipUtil.applyFileAttributes(fileHeader, outFile);
					counter +=1;
					// Example: 3 of 6 headers with weight 10 gives 5. It is added to
					// overallProgress as it stood before the loop, because the field is only
					// advanced after the loop.
					prog = (int) ((float) counter / total * docWeight);
					publishVal =  this.overallProgress + prog;
					publishProgress(new Integer[]{publishVal});

				} else {
					outFile.mkdirs();
				}
			} else {
				System.out.println("FileHeader does not exist");
			}
		
		}
		
		// delete document archive
		File zipFile = new File(base);
		zipFile.delete();
		// This value becomes the base that the page extraction and the config parse add their
		// shares to.
		this.overallProgress=publishVal;
		
		// START EXTRACTION OF PAGES ZIP
		if (hasPages) {
			// create a ZipFile object for the page archive
			final ZipFile archivePage = new ZipFile(pageBase);
	
			archivePage.isEncrypted();
	
			// the file headers within the archive
			List listPage = archivePage.getFileHeaders();
	
			int counterPage=0;
			int totalPage = listPage.size();
			for (int i = 0; i < listPage.size(); i++) {
				FileHeader fileHeader = (FileHeader) listPage.get(i);
				
				// edit the paths for file headers for page archive
				String entryName = fileHeader.getFileName();
				// Only the part after the last '/' is kept, under pages: a/b/p1.jpg becomes
				// pages/p1.jpg, and a name with no '/' stays whole since lastIndexOf gives -1.
				// Same-named files from different folders map to one output file, the later one
				// overwriting.
				int lastSlashIndex = entryName.lastIndexOf('/');
				String newName = "pages" + File.separator + entryName.substring(lastSlashIndex + 1, entryName.length());
				// The header is renamed in place, so the output path and the directory check below
				// use the flattened name.
				fileHeader.setFileName(newName);
				if (fileHeader != null) {
	
	
					String outPath = bookDir + File.separator
							+ Utils.getZipBaseName(bookDir) + File.separator
							+ fileHeader.getFileName();
					File outFile = new File(outPath);
					// Page entries are confined to bookDir/<base> rather than to bookDir.
					checkInsideDir(new File(bookDir + File.separator + Utils.getZipBaseName(bookDir)),
							outFile, fileHeader.getFileName());
					if (!fileHeader.isDirectory()) {
						File parent = outFile.getParentFile();
						if (!parent.exists()) {
							parent.mkdirs();
						}
						ZipInputStream iStream = archivePage.getInputStream(fileHeader);
	
						OutputStream out = new FileOutputStream(outFile);
						byte[] buff = new byte[4096];
						int readLen = -1;
	
						try {
							while ((readLen = iStream.read(buff)) != -1) {
								out.write(buff, 0, readLen);
							}
						} finally {
							closeStreams(iStream, out);
						}
	
						UnzipUtil.applyFileAttributes(fileHeader, outFile);
						counterPage +=1;
						prog = (int) ((float) counterPage / totalPage * pageWeight);
	
						publishVal = this.overallProgress + prog ;
						publishProgress(new Integer[]{publishVal});
					} else {
						outFile.mkdirs();
					}
				} else {
					System.out.println("FileHeader does not exist");
				}
	
			}
			
			// pagetemp.zip is removed from bookDir/<base> only after all its entries are written.
			zipFile = new File(pageBase);
			zipFile.delete();
			this.overallProgress=publishVal;
		}
	}

	/**
	 * Called through doInBackground on a worker thread with the URL array. stage is set to 1, 2
	 * and 3 as each phase starts so the label can follow; the return value is always null.
	 */
	protected Void runInBackground(String... param) {
		stage=1;
		// A single param, or an empty second one, means a document-only issue.
		if(param.length==2){
			if(!param[1].equals("")) hasPages = true;
		}
		downloadFiles(param);
		
		// extract the archives, then read the xml
		try{
			 stage=2;
			 // the zip files are deleted as they are extracted
			 extractArchives();
			 
			stage=3;
			readConfigXml();
			// Reached only when extraction and both XML parses finished without throwing.
			complete=true;
		}catch (ZipException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (XmlPullParserException e) {
			// Only a parse failure calls cleanupPartial here; after a ZipException or IOException
			// the removal is left to finishTask's failure path.
			cleanupPartial();
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * issueDir is the last "/" segment of bookDir, and the config is read one level deeper. For
	 * bookDir "/s/issue7", the file is "/s/issue7/issue7/JALRENIA_eMagazineConfig.xml".
	 */
	public  void readConfigXml() throws IOException,
			XmlPullParserException {
		
		// String.split drops trailing empty strings, so "/s/issue7/" still yields ["", "s",
		// "issue7"] and issueDir issue7.
		String[] segments = bookDir.split("/");
		// PATH TO THE BOOK DIR
		String issueDir = segments[segments.length - 1];
		String issuePath = bookDir
				+ File.separator + issueDir;
		
		Map<String, String> attributes = new HashMap<String, String>();
		String tagName="";
		boolean inStartEnd = false;
		
		// The store is keyed by the issue directory name, the same name used for the
		// SharedPreferences file below.
		IssueStore store = IssueStore.getInstance(ctx,issueDir);
		store.open();
		// An update imports into the issue's existing store: the old rows go first.
		store.clear();
		// create insert values
		ContentValues dbValue = new ContentValues();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		File configFile = new File(issuePath + File.separator + configFileName);
		
		
		// get total lines in file for progress

		if (!configFile.isFile()) {
			System.out.println("Could not find XML");
		}
		// When the config is missing, this FileReader throws FileNotFoundException, an
		// IOException, so runInBackground ends with complete still false.
		BufferedReader lineReader = new BufferedReader(new FileReader(configFile));
		// A first pass counts lines so the parse can report how far it is; the file is then opened
		// again for the parser.
		int count = 0;
		while (lineReader.readLine() != null) {
			count++;
		}
		lineReader.close();
		
		FileInputStream myInput = new FileInputStream(configFile);
		parser.setInput(new InputStreamReader(myInput));
		int eventType;
		eventType = parser.getEventType();
		
		// Set from any page_number attribute and kept until the next one, so hotspots and page
		// durations go to the most recent page number seen.
		int pageIndex = 0;
		
		// prefs
		prefEdit = ctx.getSharedPreferences(issueDir, Context.MODE_PRIVATE).edit();
		int updateVal = 0, currentLine = 0;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			currentLine = parser.getLineNumber();
			
			updateVal = (int) ((float) currentLine / count * 10f);
			// increment updateVal and publish it, overallProgress+updateVal
			updateVal = this.overallProgress + updateVal;
			this.publishProgress(new Integer[]{updateVal});
			if (eventType == XmlPullParser.START_DOCUMENT) {
	
			} else if (eventType == XmlPullParser.START_TAG) {
				// tagName keeps the latest start tag name so that later TEXT events can be routed by it.
				tagName = parser.getName();
				// start_end_coor opens a fresh hotspot map; while one is open, each child tag's
				// name is stored as its type, the last child winning. page tags are skipped here.
				if (!parser.getName().equals("page")) {
	
					if (parser.getName().equals("start_end_coor")) {
						attributes = new HashMap<String, String>();
						inStartEnd = true;
	
					} else {
						if (inStartEnd) {
							attributes.put("type", parser.getName());
						}
					}
				}
	
			} else if (eventType == XmlPullParser.END_TAG) {
	
				// Closing start_end_coor turns the map into a HotspotConfig. x, y, width and
				// height must parse as integers; t_x brings t_y, t_width and t_height with it;
				// transition_style, transition_duration and transition_delay are read only when
				// auto_transition is yes.
				if (parser.getName().equals("start_end_coor")) {
					// build the hotspot from the collected attributes
					String type = attributes.get("type");
					String iconBefore = attributes.get("icon_before");
					String iconAfter = attributes.get("icon_after");
					int x = Integer.parseInt(attributes.get("x"));
					int y = Integer.parseInt(attributes.get("y"));
					int w = Integer.parseInt(attributes.get("width"));
					int h = Integer.parseInt(attributes.get("height"));
					String asset = attributes.get("asset");
					int t_x = 0;
					int t_y = 0;
					int t_width = 0;
					int t_height = 0;
					if (attributes.get("t_x") != null) {
						t_x = Integer.parseInt(attributes.get("t_x"));
						t_y = Integer.parseInt(attributes.get("t_y"));
						t_width = Integer.parseInt(attributes.get("t_width"));
						t_height = Integer.parseInt(attributes.get("t_height"));
					}
		
					String autoplay = attributes.get("autoplay");
					String disp_attrib = attributes.get("DISP_ATTRIB");
					String ctrl = attributes.get("CTRL");
					String to = attributes.get("to");
					String body = attributes.get("body");
					String attachment = attributes.get("attachment");
					String transition = attributes.get("transition");
					String duration = attributes.get("duration");
					String videoType = attributes.get("video_type");
		
					// Flags match lower-case yes exactly; an absent or other value gives false.
					boolean repeat = false;
					if (attributes.get("repeat") != null)
						repeat = attributes.get("repeat").equals("yes");
					boolean autoTransition = false;
					String transitionStyle = null;
					int transitionDuration = 0;
					int transitionDelay = 0;
					if (attributes.get("auto_transition") != null) {
						autoTransition = attributes.get("auto_transition")
								.equals("yes");
						if (autoTransition) {
							transitionStyle = attributes.get("transition_style");
							transitionDuration = Integer.parseInt(attributes
									.get("transition_duration"));
							transitionDelay = Integer.parseInt(attributes
									.get("transition_delay"));
						}
					}
		
					int open_delay = 0;
					int close_delay = 0;
					if (attributes.get("open_delay") != null)
						open_delay = Integer.parseInt(attributes.get("open_delay"));
					if (attributes.get("close_delay") != null)
						close_delay = Integer.parseInt(attributes
								.get("close_delay"));
		
		
					String showIdx = attributes.get("image_indicator");
					HotspotConfig hotspot = new HotspotConfig();
				    // The page number comes from the last page_number attribute seen, while the
				    // page index is always set to 0.
				    hotspot.setPageNumber(pageIndex);
				    hotspot.setPageIndex(0);
				    hotspot.setType(type);
				    hotspot.setIconBefore(iconBefore);
				    hotspot.setIconAfter(iconAfter);
				    hotspot.setIconX(x);
				    hotspot.setIconY(y);
				    hotspot.setIconWidth(w);
				    hotspot.setIconHeight(h);
				    hotspot.setLink(asset);   
				    hotspot.setAssetX(t_x);
				    hotspot.setAssetY(t_y);
				    hotspot.setAssetWidth(t_width);
				    hotspot.setAssetHeight(t_height);
				    hotspot.setAutoPlay(autoplay);
				    hotspot.setDisplayAttribute(disp_attrib);
				    hotspot.setControl(ctrl);
				    hotspot.setOpenDelay(open_delay);
				    hotspot.setCloseDelay(close_delay);
				    hotspot.setEmailTo(to);
				    hotspot.setEmailBody(body);
				    hotspot.setEmailAttachment(attachment);
				    hotspot.setGalleryTransition(transition);
				    hotspot.setGalleryDuration(duration);
				    hotspot.setVideoType(videoType);
				    hotspot.setRepeat(repeat);
				    hotspot.setTransition(autoTransition);
				    hotspot.setTransitionStyle(transitionStyle);
				    hotspot.setTransitionDuration(transitionDuration);
				    hotspot.setTransitionDelay(transitionDelay);
				    hotspot.setShowIndex(showIdx);
				    store.addHotspot(hotspot);
					
					// Closing the hotspot sends later text back to the tagName routing below.
					inStartEnd = false;
				}
	
			} else if (eventType == XmlPullParser.TEXT) {
				// Whitespace-only text is skipped. Inside a hotspot any text becomes its asset,
				// replacing an asset attribute; outside, tagName picks which preference and store
				// entry it feeds.
				if (!parser.isWhitespace()) {
					if (inStartEnd) {
						attributes.put("asset", parser.getText());
					} else {
						if (tagName.equals("docsrc")) {
							dbValue.put("doc_src", parser.getText());
							prefEdit.putString("docsrc", parser.getText()).commit();
						} else if (tagName.equals("preprocPNG")) {
							dbValue.put("pre_png", parser.getText());
							prefEdit.putString("preprocPNG", parser.getText())
									.commit();
		
						} else if (tagName.equals("zoom")) {
							dbValue.put("zoom", parser.getText());
		
							// zoom and backgroudMusic need exactly YES, while pageTransition
							// accepts any case.
							if (parser.getText().equals("YES")) {
								prefEdit.putBoolean("zoom", true).commit();
							} else {
								prefEdit.putBoolean("zoom", false).commit();
							}
		
						} else if (tagName.equals("orientation")) {
							dbValue.put("orientation", parser.getText());
							prefEdit.putString("orientation", parser.getText())
									.commit();
						} else if (tagName.equals("backgroudMusic")) {
							// The tag is matched as backgroudMusic but stored under the
							// backgroundMusic key.
							if (parser.getText().equals("YES"))
								prefEdit.putBoolean("backgroundMusic", true)
										.commit();
							else
								prefEdit.putBoolean("backgroundMusic", false)
										.commit();
		
						} else if (tagName.equals("pageTransition")) {
		
							if (parser.getText().equalsIgnoreCase("YES")) {
								prefEdit.putBoolean("pageTransition", true)
										.commit();
							} else {
								prefEdit.putBoolean("pageTransition", false)
										.commit();
							}
		
						} else if(tagName.equals("page_duration")){
							// Stored as a Size with the page index in width and the duration in
							// height; the text must parse as an integer.
							int duration = Integer.parseInt(parser.getText());
							Size size = new Size();
							size.setWidth(pageIndex);
							size.setHeight(duration);
							store.addSize(size);
						}
					}
		
				}
			}
	
			// getAttributeCount returns -1 for events other than START_TAG, so this runs only on
			// start tags, after the branch above; a start_end_coor tag's own attributes therefore
			// land in the map it just created.
			int numAttributes = parser.getAttributeCount();
			if (numAttributes > 0) {
	
				for (int i = 0; i < numAttributes; i++) {
					String key = parser.getAttributeName(i);
					String value = parser.getAttributeValue(i);
					// page_number becomes the current page index instead of entering the map;
					// every other attribute of every start tag is merged into attributes, later
					// values replacing earlier keys.
					if (key == null || key.equals("page_number")) {
						pageIndex = Integer.parseInt(parser.getAttributeValue(i));
	
					} else {
						attributes.put(key, value);
					}
				}
			}
	
			eventType = parser.next();
		}
		if (myInput != null)
			myInput.close();
		
		// PARSE TOC FILE NEXT
		Map<String, String> tocAttributes = new HashMap<String, String>();
		
		XmlPullParserFactory tocFactory = XmlPullParserFactory.newInstance();
		tocFactory.setNamespaceAware(false);
		XmlPullParser tocParser = tocFactory.newPullParser();
		File tocFile = new File(issuePath + File.separator + "toc.xml");
		boolean startToc = false;
		// A missing toc.xml only logs: no entries are added and the method goes on.
		if (!tocFile.isFile()) {
			System.out.println("Could not find XML");
		} else {

			FileInputStream tocInput = new FileInputStream(tocFile);
			tocParser.setInput(new InputStreamReader(tocInput));
			int tocEventType = tocParser.getEventType();
			// Each toc element becomes one TocEntry: its attributes give title, description and
			// thumbnail, and its text gives the page number, which must parse as an integer when
			// the tag closes.
			while (tocEventType != XmlPullParser.END_DOCUMENT) {
				if (tocEventType == XmlPullParser.START_TAG) {
					if (tocParser.getName().equals("toc")) {
						tocAttributes= new HashMap<String,String>();
						startToc = true;
					}
				} else if (tocEventType == XmlPullParser.TEXT) {
					if (!tocParser.isWhitespace()) {
						if (startToc) {
							tocAttributes.put("page_number", tocParser.getText());
						}
					}
				} else if (tocEventType == XmlPullParser.END_TAG) {
					if (tocParser.getName().equals("toc")) {
						int pageIdx = Integer.parseInt(tocAttributes.get("page_number"));
						String title = tocAttributes.get("title");
						String desc = tocAttributes.get("description");
						String thumb = tocAttributes.get("thumbnail");
						TocEntry tocEntry = new TocEntry();
						tocEntry.setPageNumber(pageIdx);
						tocEntry.setTitle(title);
						tocEntry.setDescription(desc);
						tocEntry.setThumbnail(thumb);
						
						store.addTocEntry(tocEntry);
						startToc = false;
					}
				}
				// As above, only start tags have attributes; they go into the toc map after it has
				// been reset.
				int numAttributes = tocParser.getAttributeCount();
				if (numAttributes > 0) {
					for (int i = 0; i < numAttributes; i++) {
						tocAttributes.put(
								tocParser.getAttributeName(i),
								tocParser.getAttributeValue(i));
					}
				}
				tocEventType = tocParser.next();
			}
			if (tocInput != null)
				tocInput.close();
			
		}

		// Takes the last value published during the config parse; the toc parse publishes nothing.
		this.overallProgress=updateVal;

		// delete the xml files after parsing
		File delFile = new File(issuePath + File.separator + configFileName);
		// Both XML files are deleted only after both parses succeed; an exception above leaves
		// them on disk.
		delFile.delete();

		// DELETE TOC XML
		delFile = new File(issuePath + File.separator + "toc.xml");
		delFile.delete();
	}
	
	/**
	 * Rebinds the task to a shelf item view. The bar is set to the last published progress at
	 * once. A null layout clears statusLabel so later updates skip the label, while a non-null one
	 * must carry an ItemViewHolder tag.
	 */
	public void attachViews(ProgressBar pb,RelativeLayout rl){
		progressBar=pb;
		if(progressBar!=null) progressBar.setProgress(progress);
		itemLayoutReference = new WeakReference<RelativeLayout>(rl);
		if(rl!=null){
	        ItemViewHolder holder = (ItemViewHolder) rl.getTag();
	        this.statusLabel = holder.statusText;
	       updateStatusText();
		}else{
			statusLabel=null;
		}
	}
	
	/**
	 * Passed to markUpdated in mode 22; stays null unless setSourceTag is called before the task
	 * finishes.
	 */
	private String sourceTag;
	public void setSourceTag(String source){
		this.sourceTag=source;
	}
	
	/**
	 * Runs on the UI thread with the null result. Both paths unregister the task by issueKey
	 * first. Success marks the database for modes 22 and 33 and logs completion; failure removes a
	 * partial mode-33 install, resets the item view, logs the failure and shows an error dialog.
	 */
	protected void finishTask(Void result) {
		super.onPostExecute(result);
		
		if(complete){
			
			ShelfActivity.unregisterTask(issueKey);
			RelativeLayout rl = itemLayoutReference.get();
			switch(mode){
			case 22:
				if(rl!=null){
						ItemViewHolder holder = (ItemViewHolder) rl.getTag();
				        holder.coverView.setAlpha(1);
				        holder.statusText.setVisibility(View.GONE);
				        holder.progressBar.setVisibility(View.GONE);
				        holder.ribbonImage.setVisibility(View.GONE);
				}
				
			shelfDatabase.markUpdated(issueKey,sourceTag);
			break;
			
		case 33:
				
				// SET ALPHA TO 1
				if(rl!=null){
					ItemViewHolder holder = (ItemViewHolder) rl.getTag();
					holder.coverView.setAlpha(1);
					holder.statusText.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.ribbonImage.setVisibility(View.GONE);

					// The new ribbon is shown only when the shelf is not sorted descending;
					// otherwise it stays hidden.
					if(!ShelfActivity.sortDescending){
						holder.ribbonImage.setVisibility(View.VISIBLE);
						holder.ribbonImage.setImageResource(ResourceIds.new_ribbon);
					}
				}
		
				
						
				shelfDatabase.markDownloaded(issueKey);

				break;
			}
			
			//	CALL EVENT LOGGER UPDATE
			EventLogger.logDownloadCompleted(issueKey, downloadUrl, issueName);
		}else{
			// NOT COMPLETE
			ShelfActivity.unregisterTask(issueKey);
			
			// delete the partially installed issue directory
			if (mode == 33) {
				// Same removal as cleanupPartial, which may already have run after a parse
				// failure; the exists check then skips it.
				File emDir = new File(bookDir + File.separator
						+ Utils.getZipBaseName(bookDir));
				if (emDir.exists()) {
					Utils.deleteRecursively(emDir);
				}

			}
			
			RelativeLayout rl = itemLayoutReference.get();
			
			if(rl!=null){
				ItemViewHolder holder = (ItemViewHolder) rl.getTag();
		        switch(mode){
		        case 22:
		        	
			        holder.coverView.setAlpha(1);
			        holder.statusText.setVisibility(View.GONE);
			        holder.progressBar.setVisibility(View.GONE);
			        // A failed run in mode 22 shows the update ribbon again, while mode 33 only
			        // hides the label and bar.
			        holder.ribbonImage.setVisibility(View.VISIBLE);
			        holder.ribbonImage.setImageResource(ResourceIds.update_ribbon);
		        	break;
		        case 33:
		        	holder.statusText.setVisibility(View.GONE);
		        	holder.progressBar.setVisibility(View.GONE);
		        	break;
		        }
			}
	        
	        EventLogger.logDownloadFailed(issueKey, downloadUrl, issueName);
	        
	        // The dialog needs only ctx, so it is shown even when the item view is gone.
	        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setMessage("Error, please try again")
	            .setTitle("ERROR");

	       builder.setPositiveButton("CLOSE", new DownloadErrorClickListener(this));
	        AlertDialog dialog = builder.create();
	        dialog.show();

		}
	}
	
	/**
	 * Runs on the UI thread. The value is stored before the bar is touched, so a bar attached
	 * later by attachViews starts from it; a null bar or label is skipped.
	 */
	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		
		this.progress = progress[0];
		
		if(progressBar!=null) progressBar.setProgress(progress[0]);
		if(statusLabel!=null)
			updateStatusText();
		
	}

	/**
	 * params must be an actual String[], for example execute(new String[]{url, pageUrl}); an
	 * Object[] that merely holds strings fails this cast.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		String[] strings = (String[])params;
		 return this.runInBackground(strings);
	}
	/**
	 * Forwards to finishTask; runInBackground always returns null.
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.finishTask((Void) result);
	}
	/**
	 * On the UI thread before the work starts: takes the bar from the item's holder, sets its max
	 * to 100, posts a 0 through publishProgress and shows the Loading label. If the item view is
	 * gone, the bar and label stay as the constructor or attachViews left them.
	 */
	@Override
    protected void onPreExecute() {
		super.onPreExecute();        
		//Update the UI, get the progress bar! 
		RelativeLayout rl = itemLayoutReference.get();
		if(rl!=null){
	        ItemViewHolder holder = (ItemViewHolder) rl.getTag();
	        progressBar = holder.progressBar;
	        progressBar.setMax(100);
	        this.publishProgress(new Integer[]{0});
	        progressBar.setVisibility(View.VISIBLE);
	        
	        
	        statusLabel = holder.statusText;
	        statusLabel.setVisibility(View.VISIBLE);
	        statusLabel.setText("Loading");

		}

    }
	
 	/**
 	 * Casts to Integer[]; every publishProgress call in this class passes a new Integer array.
 	 */
 	@Override
 	protected void onProgressUpdate(Object[] progress) {
        this.updateProgress((Integer[])progress);
 	}
}
