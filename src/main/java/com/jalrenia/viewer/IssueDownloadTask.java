/*
 * Checks an issue against the server and sets up its download. In the background it logs into FTP,
 * creates the issue folder if it is missing and saves the server LIST to a temp file. Back on the
 * UI thread it compares that with the LIST kept from the last good run, fills filesToDownload, and
 * either starts a FileDownloadTask or opens the reader at once. FileDownloadTask shares this
 * object's package fields (dialog widgets, handler, paths, queue and progressBase). Once files are
 * in, parseConfig loads the config and toc XML into IssueStore and SharedPreferences, and
 * openReader promotes the temp LIST before starting ReaderActivity.
 */
package com.jalrenia.viewer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrenia.reader.HotspotConfig;
import com.jalrenia.reader.IssueStore;
import com.jalrenia.reader.ReaderActivity;
import com.jalrenia.reader.Size;
import com.jalrenia.reader.TocEntry;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.DownloadPrefs;
import com.jalrenia.util.Utils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IssueDownloadTask extends AsyncTask<Void, String, Boolean> {
	
    /**
     * Created by FileDownloadTask's constructor; parseConfig posts progress through it, so it must
     * exist before parseConfig runs.
     */
    Handler handler;
    
    Context context;
    String magazineName;
    
    DownloadCallback callback;
    
    /**
     * Key for decoding the stored credentials; set in the constructor and set again by
     * FileDownloadTask.
     */
    String cryptKey = "";
    
    private ProgressDialog preparingDialog;
    
    /**
     * True once login succeeds; onDownloadFinished checks it before the result, so a refused login
     * gets its own message.
     */
    private boolean connected = false;
    /**
     * True when the FTP session ended without an IOException, even if login failed.
     */
    private boolean downloaded = false;
    /**
     * Set when this run had to create the issue folder, meaning nothing is local yet and every
     * LIST entry gets queued.
     */
    private boolean folderCreated = false;
    
    /**
     * LIST paths are appended to this directly, so entries are expected to start with a separator.
     */
    String issuePath = "";
    private String userName = "";
    private String password = "";
    
    /**
     * Prefix for remote paths: the server root in single mode, otherwise a folder named after the
     * magazine.
     */
    String remoteDir = "";
    private boolean singleMode;
    
    /**
     * Old paths that collectChangedFiles found gone from the new LIST; their local copies are
     * deleted.
     */
    private ArrayList<String> removedFiles = new ArrayList<String>();
    /**
     * Paths queued for FileDownloadTask; without a resume list, that task drains this same list.
     */
    ArrayList<String> filesToDownload = new ArrayList<String>();
    
    /**
     * Issue-bar percent reached so far: file downloads raise it to at most 90, and parseConfig
     * adds up to 10 on top.
     */
    int progressBase = 0;
    
    /**
     * Widgets built by FileDownloadTask's constructor; they are null before that.
     */
    Dialog downloadDialog;
    ProgressBar issueProgressBar;
    ProgressBar fileProgressBar;
    TextView percentText;
    Button pauseButton;
    
    
    public IssueDownloadTask(Context ctx, String magazineName, String issuePath, DownloadCallback callback) {
        this.context = ctx;
        this.magazineName = magazineName;
        this.issuePath = issuePath;
        // Read once here; single mode decides the remote folder for both the LIST and the files.
        singleMode = PreferencesStore.isSingleMode(ctx);
        this.callback = callback;
        
        // Example: magazine spring gives /spring/ on Android, where the separator is '/'.
        if (singleMode)
        	remoteDir = File.separator;
        else
            remoteDir = File.separator + magazineName + File.separator;
        
        cryptKey = AppConstants.getPrefixedAppName(ctx);
    }
    
    
    /**
     * Touches views, so callers reach it on the UI thread, through onProgressUpdate or the
     * handler.
     */
    void setDownloadPercent(int percent) {
		issueProgressBar.setProgress(percent);
		percentText.setText("Downloading " + percent + "%");
	}
    

    /**
     * Called only after every queued file arrived, or when none were needed; a failed update skips
     * it and keeps the old LIST for the next comparison.
     */
    final void openReader() {
    	// the issue is in step with the server LIST: keep it as the list the next update compares with
    	new File(issuePath, AppConstants.LIST_TEMP_FILE_NAME).renameTo(new File(issuePath, AppConstants.LIST_FILE_NAME));
    	Intent intent = new Intent(context, ReaderActivity.class);
    	intent.putExtra("issuePath", issuePath);
    	intent.putExtra("bookTitle", magazineName);
    	intent.putExtra("magName", magazineName);
    	context.startActivity(intent);
    }
    
    final void setFileProgress(int progress) {
    	fileProgressBar.setProgress(progress);
    }

    /**
     * Runs on the background thread. Its result only means the FTP exchange raised no IOException;
     * whether login worked is kept in connected.
     */
    protected Boolean downloadIssue(Void... params) {
        // download the remote file list
        publishProgress("Connecting...");
        // A fresh client for each run; the finally block disconnects it whatever happens.
        FTPClient ftp = new FTPClient();
        try {
            ftp.setControlEncoding("UTF-8");
            // Timeouts are in milliseconds: 6 seconds to connect, then 10 seconds per socket read
            // once the connection is open.
            ftp.setDefaultTimeout(6000);
            ftp.setConnectTimeout(6000);
            ftp.connect(AppConstants.FTP_HOST);
            // setSoTimeout needs an open socket, so it comes after connect.
            ftp.setSoTimeout(10000);
            if (ftp.login(userName + AppConstants.EMAIL_SUFFIX, password)) {
                connected = true;
                boolean issueExists = Utils.isDirectory(issuePath);
                // A missing folder marks a first download; onDownloadFinished then queues the
                // whole LIST.
                if (!issueExists) {
                    Utils.createDirectory(issuePath);
                    folderCreated = true;
                }
                
                // Create .nomedia file
                File nomedia = new File(issuePath, ".nomedia");
                try {
					// A .nomedia file keeps Android's media scanner from indexing the issue's
					// images; failing to create it does not stop the download.
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
                
                publishProgress("Getting your files...");
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                // Saved under the temp name so the LIST from the last good run stays in place for
                // the comparison.
                BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(issuePath + File.separator + AppConstants.LIST_TEMP_FILE_NAME));
                try {
                	// The LIST is taken from remoteDir, the same folder the files are fetched from
                	// later.
                	ftp.retrieveFile(remoteDir + AppConstants.LIST_FILE_NAME, fos);//download LIST file
                } finally {
                	fos.close();
                }
                ftp.logout();
            }
            else
                connected = false;
            // Reached on a refused login too; connected tells the two cases apart.
            downloaded = true;
            
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("LOG " + e.getMessage());
            downloaded = false;
        }
        finally {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                downloaded = false;
            }
        }
        return downloaded;
    }

	/**
	 * Rebuilds the issue's store from scratch. It clears the store, walks the config XML for
	 * hotspots, page durations and settings, reads toc.xml into table-of-contents entries, and
	 * finally deletes both files. Runs on the background thread from FileDownloadTask and throws
	 * on I/O or XML errors.
	 */
	public void parseConfig() throws IOException, XmlPullParserException {
		Map<String,String> map = new HashMap<String,String>();
		String currentTag = "";
		boolean hotspotsTag=false;

	    // The store is cleared before import, so an earlier import of this magazine is replaced,
	    // not merged.
	    IssueStore store = IssueStore.getInstance(context, magazineName);
	    store.open();
	    store.clear();
	    
	    ContentValues values = new ContentValues();
        XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
        pullFactory.setNamespaceAware(false);
        XmlPullParser xpp = pullFactory.newPullParser();
        File file = new File(issuePath + File.separator + "JALRENIA_eMagazineConfig.xml");
        if (!file.isFile()) {
        	System.out.println("Could not find XML");
        }

    	String line;
    	int lines = 0;
    	float percentDone = 0;
    	// A first pass counts the lines so that parser line numbers can be scaled to a share of
    	// progress.
    	BufferedReader bufferedR = new BufferedReader(new FileReader(file));
    	while( (line= bufferedR.readLine()) !=null)
    	{
    		lines++;	    			
    	}
    	
    	bufferedR.close();
    	
    	FileInputStream fis = new FileInputStream(file);
        xpp.setInput(new InputStreamReader(fis));

        int eventType = xpp.getEventType();
        
        int p_number = 0;
        
		// One editor for the magazine's own preferences file, named after the magazine.
		SharedPreferences.Editor editor = context.getSharedPreferences(magazineName, Context.MODE_PRIVATE).edit();
		int currentProgress = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	int currentLine = xpp.getLineNumber();
        	percentDone = (float) currentLine / lines;
        	percentDone *= 10;
        	currentProgress = progressBase + (int) percentDone;
        	// Posted to the UI thread because this method runs in the background.
        	handler.post(new PageProgressRunnable(this, currentProgress));
        	
        	
            if (eventType == XmlPullParser.START_DOCUMENT) {
            }
            else if(eventType == XmlPullParser.START_TAG) {
            	currentTag = xpp.getName();
            	if(!xpp.getName().equals("page")) {
            		// start_end_coor opens a hotspot: a fresh map that this tag's attributes, its
            		// children's tag names and their text fill.
            		if(xpp.getName().equals("start_end_coor")){
            			map = new HashMap<String,String>();
            			hotspotsTag=true;
            		}
                	else if(hotspotsTag) {
            			map.put("type", xpp.getName());
            		}
            	}
            } else if(eventType == XmlPullParser.END_TAG) {
            	// The closing tag turns the gathered map into one HotspotConfig for the current
            	// page number.
            	if(xpp.getName().equals("start_end_coor")){
            		String type = map.get("type");
            		String iconBefore = map.get("icon_before");
            		String iconAfter = map.get("icon_after");
            		// x, y, width and height must be present as integers, or Integer.parseInt
            		// throws NumberFormatException and the import stops.
            		int x = Integer.parseInt(map.get("x"));
            		int y = Integer.parseInt(map.get("y"));
            		int width = Integer.parseInt(map.get("width"));
            		int height = Integer.parseInt(map.get("height"));
            		String asset = map.get("asset");
            		
            		int t_x=0, t_y=0, t_width=0, t_height=0;
            		// The t_ values are read only when t_x is present; otherwise the asset
            		// rectangle stays at 0,0,0,0.
            		if(map.get("t_x")!=null) {
            			t_x = Integer.parseInt(map.get("t_x"));
                		t_y = Integer.parseInt(map.get("t_y"));
                		t_width = Integer.parseInt(map.get("t_width"));
                		t_height = Integer.parseInt(map.get("t_height"));
            		}
            			
            		String autoPlay = map.get("autoplay");
            		String color = map.get("DISP_ATTRIB");
            		String ctrl = map.get("CTRL");
            		String to = map.get("to");
            		String body = map.get("body");
            		String attachment = map.get("attachment");
            		String transition = map.get("transition");
            		String duration = map.get("duration");
            		String type_video = map.get("video_type");
            		
            		boolean repeat = false;
            		
            		// Only the exact text yes turns repeat on; any other value, or no value,
            		// leaves it false.
            		if(map.get("repeat") != null) {
            			if(map.get("repeat").equals("yes")){
            				repeat = true;
            			} else {
            				repeat = false;
            			}            			
            		}
	            	
            		boolean autoTransition = false;
            		
            		String transitionStyle = null;
            		int transitionDuration = 0;
            		int transitionDelay = 0;
            		
            		if(map.get("auto_transition") != null) {
            			if(map.get("auto_transition").equals("yes")){
            				autoTransition = true;
            			} else {
            				autoTransition = false;
            			}
	            		// With auto transition on, transition_duration and transition_delay must
	            		// be present as integers.
	            		if(autoTransition){
	            			transitionStyle = map.get("transition_style");
	            			transitionDuration = Integer.parseInt(map.get("transition_duration"));
	            			transitionDelay = Integer.parseInt(map.get("transition_delay"));
	            		}
            		}
            		
            		int openDelay=0;
            		
            		if(map.get("open_delay") != null )
            			openDelay = Integer.parseInt(map.get("open_delay"));
            		
            		int closeDelay=0;
            		
            		if(map.get("close_delay") != null )
            			closeDelay = Integer.parseInt(map.get("close_delay"));

            		String imageIndicator = map.get("image_indicator");
            		
            		HotspotConfig config = new HotspotConfig();
            		// p_number comes from the page_number attribute last seen at a start tag,
            		// normally the enclosing page; the page index is set to 0 here.
            		config.setPageNumber(p_number);
            		config.setPageIndex(0);
            		config.setType(type);
            		config.setIconBefore(iconBefore);
            		config.setIconAfter(iconAfter);
            		config.setIconX(x);
            		config.setIconY(y);
            		config.setIconWidth(width);
            		config.setIconHeight(height);
            		config.setLink(asset);
            		config.setAssetX(t_x);
            		config.setAssetY(t_y);
            		config.setAssetWidth(t_width);
            		config.setAssetHeight(t_height);
            		config.setAutoPlay(autoPlay);
            		config.setDisplayAttribute(color);
            		config.setControl(ctrl);
            		config.setOpenDelay(openDelay);
            		config.setCloseDelay(closeDelay);
            		config.setEmailTo(to);
            		config.setEmailBody(body);
            		config.setEmailAttachment(attachment);
            		config.setGalleryTransition(transition);
            		config.setGalleryDuration(duration);
            		config.setVideoType(type_video);
            		config.setRepeat(repeat);
            		config.setTransition(autoTransition);
            		config.setTransitionStyle(transitionStyle);
            		config.setTransitionDuration(transitionDuration);
            		config.setTransitionDelay(transitionDelay);
            		config.setShowIndex(imageIndicator);
            		
            		store.addHotspot(config);
	            	
            		// Closing the block sends later text back to the top-level settings handled
            		// below.
            		hotspotsTag=false;
            	} 

            }
            else if (eventType == XmlPullParser.TEXT) {
            	if(!xpp.isWhitespace()){
            		if(hotspotsTag){ // for hotspots
            			// Any non-whitespace text inside a hotspot is taken as its asset, and the
            			// last piece wins.
            			map.put("asset", xpp.getText());
            		}else{
            			// Outside hotspots, text is routed by the name of the last start tag, and
            			// each setting is committed to the magazine's SharedPreferences as it is
            			// read.
            			if(currentTag.equals("docsrc")){
            				values.put("doc_src", xpp.getText());
            				editor.putString("docsrc", xpp.getText()).commit();
            			}else if(currentTag.equals("preprocPNG")){
            				values.put("pre_png", xpp.getText());
            				editor.putString("preprocPNG", xpp.getText()).commit();
            			}else if(currentTag.equals("zoom")){
            				values.put("zoom", xpp.getText());
            				// zoom matches YES case-sensitively, while pageTransition below
            				// ignores case.
            				if(xpp.getText().equals("YES")){
            					editor.putBoolean("zoom", true).commit();
            				}else{
            					editor.putBoolean("zoom", false).commit();
            				}
            			}else if(currentTag.equals("orientation")){
            				values.put("orientation", xpp.getText());
            				editor.putString("orientation", xpp.getText()).commit();
            			}else if(currentTag.equals("backgroudMusic")){
            				// The XML tag backgroudMusic is stored under the preference key
            				// backgroundMusic.
            				if(xpp.getText().equals("YES"))
                				editor.putBoolean("backgroundMusic", true).commit();
            				else
            					editor.putBoolean("backgroundMusic", false).commit();
            			}else if(currentTag.equals("pageTransition")){
            				if(xpp.getText().equalsIgnoreCase("YES"))
            					editor.putBoolean("pageTransition", true).commit();
            				else
            					editor.putBoolean("pageTransition", false).commit();
            			}else if(currentTag.equals("page_duration")){
            				// A Size is used here as a pair: width holds the page number and
            				// height holds the page's duration.
            				int pageDuration = Integer.parseInt(xpp.getText());
            				
            				Size size = new Size();
            				size.setWidth(p_number);
            				size.setHeight(pageDuration);
            				store.addSize(size);
            			}
            		}
            	}
            }
            
            // getAttributeCount returns -1 on anything but a start tag, so attributes are gathered
            // only when an element opens, after the branch above has set up the map.
            int count = xpp.getAttributeCount();
            for(int i=0; i<count; i++){
            	String attributeName = xpp.getAttributeName(i);
            	String attributeVal = xpp.getAttributeValue(i);
            	// A page_number attribute sets the current page instead of going into the map;
            	// e.g. <page page_number="3"> makes later hotspots and durations belong to page 3.
            	if(attributeName!=null && !attributeName.equals("page_number")){
            		map.put(attributeName, attributeVal);
            	}else{
            		p_number = Integer.parseInt(attributeVal);
            	}
            }
            
            eventType = xpp.next();
        }
        
        if(fis!=null){
        	fis.close();
        }
        
        // toc.xml follows the same pattern: each toc element starts a map, its text is the page
        // number, and title, description and thumbnail come from its attributes.
        Map<String,String> map_toc = null;
        boolean toctag = false;
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        XmlPullParser xpp_toc = factory.newPullParser();
        
        File toc_xml = new File(issuePath + File.separator + "toc.xml");
        // A missing toc.xml only skips the table of contents.
        if (!toc_xml.isFile()) {
        	System.out.println("Could not find XML");
        }
        else {
        	fis = new FileInputStream(toc_xml);
        	xpp_toc.setInput(new InputStreamReader(fis));
        	
        	int eventType_toc = xpp_toc.getEventType();
        	while (eventType_toc != XmlPullParser.END_DOCUMENT) {
        		if(eventType_toc == XmlPullParser.START_DOCUMENT) {
        		}
        		else if(eventType_toc == XmlPullParser.START_TAG) {
        			if(xpp_toc.getName().equals("toc")){
        				map_toc = new HashMap<String,String>();
        				toctag=true;
        			}
        		} else if(eventType_toc == XmlPullParser.TEXT) {
        			if(!xpp_toc.isWhitespace()){
        				if(toctag){
        					map_toc.put("page_number", xpp_toc.getText());
        				}
        			}
        		} else if(eventType_toc == XmlPullParser.END_TAG) {
        			if(xpp_toc.getName().equals("toc")){
        				// The toc text must be an integer, or parsing stops with
        				// NumberFormatException.
        				int page = Integer.parseInt(map_toc.get("page_number"));
        				String title = map_toc.get("title");
        				String description = map_toc.get("description");
        				String image = map_toc.get("thumbnail");
        				
        				TocEntry tocEntry = new TocEntry();
        				tocEntry.setPageNumber(page);
        				tocEntry.setTitle(title);
        				tocEntry.setDescription(description);
        				tocEntry.setThumbnail(image);
        				store.addTocEntry(tocEntry);
        				
        				toctag=false;
        			}
        		}
        		
                int count = xpp_toc.getAttributeCount();
                for(int i=0; i<count; i++){
                	String attributeName = xpp_toc.getAttributeName(i);
                	String attributeVal = xpp_toc.getAttributeValue(i);
                	map_toc.put(attributeName, attributeVal);
                }
                
        		eventType_toc = xpp_toc.next();

        	}
        	if(fis!=null){
        		fis.close();
        	}
        }
        // Leaves the issue bar at the value this import reached.
        progressBase = currentProgress;
        
        // ya no lo uso, lo rompo :D
        new File(issuePath + File.separator + "JALRENIA_eMagazineConfig.xml").delete();
        new File(issuePath + File.separator + "toc.xml").delete();
	}
    
    /**
     * Runs on the UI thread. A refused login and a failed transfer get separate messages;
     * otherwise the queue is filled and the file task is started, or the reader opens when nothing
     * changed.
     */
    protected void onDownloadFinished(Boolean ok) {
        preparingDialog.dismiss();
        if (connected) {
            if (ok) {
                // A newly created folder has nothing to compare against, so every LIST entry is
                // queued.
                if (folderCreated) {
                    this.filesToDownload.clear();
                    ArrayList<String> lines = new ArrayList<String>();//downloaded file list lines
                    readLines(issuePath + File.separator + AppConstants.LIST_TEMP_FILE_NAME, lines);
                    queueAllFiles(lines);
                    // The file task's constructor builds the dialog and handler on this UI thread
                    // before the task starts on the thread pool.
                    new FileDownloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    ArrayList<String> linesOld = new ArrayList<String>();//previously downloaded LIST file lines
                    readLines(issuePath + File.separator + AppConstants.LIST_FILE_NAME, linesOld);
                    ArrayList<String> linesNew = new ArrayList<String>();//downloaded file list lines
                    readLines(issuePath + File.separator + AppConstants.LIST_TEMP_FILE_NAME, linesNew);
                    
                    boolean gotSomeFile = collectChangedFiles(linesOld, linesNew);
                    
                    if (gotSomeFile) {
                        new FileDownloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else {
                        // Nothing changed, so the issue opens at once; openReader still promotes
                        // the temp LIST.
                        openReader();
                    }
                }
            }
            else
                Utils.showMessageDialog(context, "Error", "Error while getting your files. Please try again.");
        }
        else
            Utils.showMessageDialog(context, "Error", "Code1 or Code2 is not correct.");
    }
    
    /**
     * Appends each line of a UTF-8 file to lines. On a missing or unreadable file it logs and
     * keeps whatever was read, so a missing old LIST reads as empty and causes a full download.
     */
    public void readLines(String fileName, ArrayList<String> lines) {
        try {
            File aFile = new File(fileName);
            FileInputStream stream = new FileInputStream(aFile);
            String line = null;
            InputStreamReader input = new InputStreamReader(stream, "UTF-8");
            BufferedReader reader = new BufferedReader(input);
            while ((line = reader.readLine()) != null)
                lines.add(line);
            reader.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("LOG file not found " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            System.out.println("LOG The system does not support UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("LOG IOERROR" + e.getMessage());
        }
    }
    
    /**
     * Queues the first comma field of each record; e.g. '/p1.png,a,b,c' queues '/p1.png'. Paths
     * already in the queue are not checked.
     */
    public void queueAllFiles(ArrayList<String> lines) {
        for (String line : lines) {
            String[] tokens = splitRecord(line);
            filesToDownload.add(tokens[0]);
        }
    }
    
    /**
     * Shows the step text sent by publishProgress in the indeterminate dialog; only the first
     * value is used.
     */
    protected void showConnectMessage(String... message) {
        super.onProgressUpdate(message);
        preparingDialog.setMessage(message[0]);
    }

    
    /**
     * Fills filesToDownload with what must be fetched, records old files to delete, deletes them,
     * and reports whether anything was queued. The walk expects both LISTs to give paths in the
     * same order: i goes through the new list and j through the old, and the i-- and j-- steps
     * hold one side still when a file was added or removed.
     */
    public boolean collectChangedFiles(ArrayList<String> oldLines, ArrayList<String> newLines) {
        boolean gotNewFiles = false;
        
        this.filesToDownload.clear();
        // A saved list means a paused download; every file is then queued again, but
        // FileDownloadTask still fetches only the saved remainder.
        if (oldLines.size() == 0 || DownloadPrefs.loadDownloadList(this.context, this.magazineName) != null) {
            // queue all files, no configuration file or partial download
            queueAllFiles(newLines);
        }
        else {
            // updating
            int oldLevel = oldLines.size(); // previous version
            int newLevel = newLines.size(); // new version
            int i = 0;
            int j = 0;
            
            String oldRecord;
            
            while (i < newLevel) {
                String[] newExploded = newLines.get(i).split(",");
                String newPath;
                // Past the end of the old list, every further new entry is an addition.
                if (j >= oldLevel) {
                    newPath = newExploded[0];
                    // there are new files
                    this.filesToDownload.add(newPath);
                }
                else {
                    oldRecord = oldLines.get(j);
                    String[] oldExploded = oldRecord.split(",");
                    
                    String oldPath = oldExploded[0];
                    newPath = newExploded[0];
                    
                    // With the same path, columns 1 to 3 of the records are compared and any
                    // difference queues the file again; e.g. 'a.png,1,x,y' against 'a.png,2,x,y'.
                    if (newPath.equals(oldPath)) {
                        // configuration file has the same path
                        if (!newExploded[1].equals(oldExploded[1]) || !newExploded[2].equals(oldExploded[2]) || !newExploded[3].equals(oldExploded[3])) {
                            // it's a new file
                            this.filesToDownload.add(newPath);
                        }
                    }
                    else {
                        // diferent file, check if it's there
                        File aFile = new File(issuePath + newPath);
                        // Example: old [A,B,C] and new [A,C] with C on disk marks B as removed;
                        // old [A,C] and new [A,X,C] with X absent queues X. In both walks C is
                        // then matched with C.
                        if (aFile.isFile()) {
                            // it was deleted, queue it to be removed
                            this.removedFiles.add(oldPath);
                            // compensate the increment below
                            i--;
                        }
                        else {
                            // it is seems it's a new file
                            this.filesToDownload.add(newPath);
                            // compensate the increment below
                            j--;
                        }
                    }
                }
                
                i++;
                j++;
            }
            // cutting all removed files in the old (previous) configuration file
            if (i + 1 <= oldLines.size()) {
                for (int k = i + 1; k < oldLines.size(); k++) {
                    oldLines.remove(k);
                }
            }
            
        }
        
        // delete elements in the list removedFiles
        if(this.removedFiles.size() > 0){
            // Only paths that resolve inside the issue folder are deleted.
            for (String element : this.removedFiles) {
                File aFile = new File(issuePath + element);
                if (isWithinIssue(issuePath, aFile)) {
                    aFile.delete();
                }
            }
        }
        
        // the config and the toc are imported together (and deleted after): an update fetches both or neither
        for (String line : newLines) {
            // Example: if only /toc.xml was queued, /JALRENIA_eMagazineConfig.xml is added when
            // the new LIST has it, and the other way round.
            String path = splitRecord(line)[0];
            if ((path.equals("/JALRENIA_eMagazineConfig.xml") || path.equals("/toc.xml")) && !filesToDownload.contains(path)
                    && (filesToDownload.contains("/JALRENIA_eMagazineConfig.xml") || filesToDownload.contains("/toc.xml")))
                filesToDownload.add(path);
        }
        
        if (this.filesToDownload.size() > 0)
            gotNewFiles = true;
        
        return gotNewFiles;
    }
    
    /**
     * String.split drops trailing empty fields, so 'a.png,1,,' yields two items.
     */
    public String[] splitRecord(String line) {
        return line.split(",");
    }
    
    /**
     * Works like the check in FileDownloadTask: /data/issue/../x.png resolves to /data/x.png and
     * is refused, and an IOException also refuses the path.
     */
    private static boolean isWithinIssue(String base, File file) {
        try {
            String basePath = new File(base).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    
    @Override
	protected Boolean doInBackground(Void... params) {
		return downloadIssue(params);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		onDownloadFinished(ok);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        //set the preparing dialog shown, while it is logging
		userName = Utils.xorDecodeBase64(PreferencesStore.getUser(context), cryptKey);
        password = Utils.xorDecodeBase64(PreferencesStore.getPassword(context), cryptKey);
        preparingDialog = new ProgressDialog(context);
        preparingDialog.setTitle("Update");
        preparingDialog.setMessage("Preparing connection ...");
        // Not cancelable by the user; onDownloadFinished is what dismisses it.
        preparingDialog.setCancelable(false);
        preparingDialog.setIndeterminate(true);
        preparingDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showConnectMessage(values);
	}
}
