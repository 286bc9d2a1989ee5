/*
 * Downloads, over FTP, the files an IssueDownloadTask has queued, then imports the issue's config
 * when it arrived. The constructor builds the progress dialog and handler on the parent.
 * onPreExecute decodes the credentials and picks either a saved pending list (resume) or the
 * parent's full queue. doInBackground fetches each file and removes it from that list, and
 * onPostExecute opens the reader or reports an error. The parent's fields are the shared state
 * (dialog widgets, paths, filesToDownload and progressBase); files fill the issue bar up to 90
 * percent and parseConfig adds the rest.
 */
package com.jalrenia.viewer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrenia.LayoutIds;
import com.jalrenia.ViewIds;
import com.jalrenia.util.AppConstants;
import com.jalrenia.util.DownloadPrefs;
import com.jalrenia.util.Utils;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
	
	/**
	 * Issue task that owns the dialog, paths and queue; this task writes its widgets and
	 * progressBase.
	 */
	final IssueDownloadTask parent;

	/**
	 * Set only after a successful login; onDownloadFinished uses it to tell a refused login from a
	 * failed transfer.
	 */
	private boolean loggedIn = false;
    private boolean downloadOk = false;
    private String userName;
    private String password;
    
    /**
     * Files still to fetch, drained as each one succeeds; either the saved resume list or the
     * parent's filesToDownload list itself.
     */
    ArrayList<String> pendingFiles;
    /**
     * Files done so far, including ones skipped as outside the issue folder; drives the 0 to 90
     * percent share.
     */
    int downloadedCount = 0;

	public FileDownloadTask(IssueDownloadTask task) {
		parent = task;
		
    	// The dialog widgets are created here and stored on the parent so setDownloadPercent,
    	// setFileProgress and PauseClickListener can reach them.
    	parent.downloadDialog = new Dialog(parent.context);
    	parent.downloadDialog.setTitle("Downloading... Please wait");
    	parent.downloadDialog.setContentView(LayoutIds.view_it_now_download_dialog);
    	parent.issueProgressBar = (ProgressBar) parent.downloadDialog.findViewById(ViewIds.progressbar);
    	parent.fileProgressBar = (ProgressBar) parent.downloadDialog.findViewById(ViewIds.fileProgressbar);
    	parent.percentText = (TextView) parent.downloadDialog.findViewById(ViewIds.percent);
    	parent.pauseButton = (Button) parent.downloadDialog.findViewById(ViewIds.pauseButton);
    	
    	parent.issueProgressBar.setMax(100);
    	parent.issueProgressBar.setProgress(0);
    	
    	parent.fileProgressBar.setMax(100);
    	parent.fileProgressBar.setProgress(0);
    	
    	parent.setDownloadPercent(0);
    	// Bound to the thread running this constructor, the UI thread when it is called from the
    	// parent's onPostExecute, so parseConfig can post progress from the background.
    	parent.handler = new Handler();
	}
    
    protected Boolean downloadFiles(String... files) {
        FTPClient ftp = new FTPClient();
        try {
            ftp.setControlEncoding("UTF-8");
            ftp.connect(AppConstants.FTP_HOST);
            if (ftp.login(userName + AppConstants.EMAIL_SUFFIX, password)) {
                loggedIn = true;
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                
                Iterator<String> it = pendingFiles.iterator();
                
                // Read before the loop because, without a resume list, pendingFiles is this same
                // list and shrinks as files are removed.
                int totalFiles = parent.filesToDownload.size();
                
                // The complete flag is cleared first and set again only after every file is
                // through, so an interrupted run never looks finished.
                DownloadPrefs.clearDownloadComplete(parent.context, parent.magazineName);
                while (it.hasNext() && !isCancelled()) {
                	String fileName = it.next();
                	if(isCancelled()){
                		downloadOk = false;
                		return null;
                	}else{
	                	String localPath = parent.issuePath + fileName;
	                    String remotePath = parent.remoteDir + fileName;

	                    // Entries whose path resolves outside the issue folder are dropped without
	                    // download but still counted, so the percentage still reaches 90.
	                    if (!isWithinIssue(parent.issuePath, new File(localPath))) {
	                    	it.remove();
	                    	downloadedCount++;
	                    	continue;
	                    }

	                    Utils.createParentDirectories(localPath);
	                    
	                	BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(localPath));
	                	try {
	                		// The size from MLST gives the listener its denominator for the
	                		// per-file bar.
	                		long size = ftp.mlistFile(remotePath).getSize();
	
	                		ftp.setCopyStreamListener(new FileDownloadListener(this, size));

	                		ftp.retrieveFile(remotePath, fos);
	
	                		fos.flush();
	                	} finally {
	                		fos.close();
	                	}
	                	
	                	// file downloaded, next
	                	it.remove();
	                	
	                	downloadedCount++;
	                	// Example: 3 of 10 files gives (3/10)*90 = 27; the last 10 percent is left
	                	// for parseConfig.
	                	int percent = (int) ((downloadedCount / (float)totalFiles) * 90);
	                	publishProgress(percent);
	                	//percent of each magazine
	                	parent.progressBase = percent;
                	}
                }
                // On cancel the saved list is kept so the next run resumes from it; on success it
                // is cleared, which lets collectChangedFiles diff normally next time.
                if(!isCancelled()){
                	DownloadPrefs.clearDownloadList(parent.context, parent.magazineName);
                	DownloadPrefs.setDownloadComplete(parent.context, parent.magazineName);
                	downloadOk = true;
                }else
                	downloadOk = false;
            }
            else {
                loggedIn = false;
                downloadOk = false;
                
                System.out.println("Code1 or Code2 incorrect!");
            }
            
            ftp.logout();
        }
        catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Both catch branches close the dialog and clear the complete flag; loggedIn keeps its
			// value, so a failure after login shows the transfer error.
			parent.downloadDialog.dismiss();
			downloadOk = false;
			DownloadPrefs.clearDownloadComplete(parent.context, parent.magazineName);
		}
        catch (IOException e) {
            e.printStackTrace();
            parent.downloadDialog.dismiss();
            downloadOk = false;
            DownloadPrefs.clearDownloadComplete(parent.context, parent.magazineName);
        }
        finally {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                downloadOk = false;
            }
        }
        
        // parseConfig runs here on the background thread and posts its progress through the
        // parent's handler; a parse failure turns the result into an error.
        try {
        	// an update that left the config alone finds it already imported (and deleted)
        	if(downloadOk && new File(parent.issuePath, "JALRENIA_eMagazineConfig.xml").isFile())
        		parent.parseConfig();
        } catch (XmlPullParserException e) {
			e.printStackTrace();
			downloadOk = false;
		} catch (IOException e) {
			e.printStackTrace();
			downloadOk = false;
		}
        return downloadOk;
    }
    
    /**
     * Canonical paths resolve '..' and links, and the trailing separator stops a base like
     * /x/issue from matching /x/issue2/a.png.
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
    
    /**
     * Runs on the UI thread; the callback fires only after a good login, before the reader opens
     * or the error shows.
     */
    protected void onDownloadFinished(Boolean ok) {
    	parent.downloadDialog.dismiss();
        if (this.loggedIn) {
        	parent.callback.onDownloadComplete();
            if (ok) {
            	parent.openReader();
            }
            else
                Utils.showMessageDialog(parent.context, "Error", "Error while getting your files. Please try again.");
        }
        else
            Utils.showMessageDialog(parent.context, "Error", "Code1 or Code2 is not correct.");
    }
   
    
    protected void showDownloadProgress(Integer... percent) {
        super.onProgressUpdate(percent);
		parent.setDownloadPercent(percent[0]);
    }
    
    @Override
	protected Boolean doInBackground(String... params) {
		return downloadFiles(params);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		onDownloadFinished(ok);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        // The credentials are decoded here on the UI thread, so doInBackground only reads the
        // fields.
        parent.cryptKey = AppConstants.getPrefixedAppName(parent.context);
    	userName = Utils.xorDecodeBase64( PreferencesStore.getUser(parent.context),
                									parent.cryptKey);
        password = Utils.xorDecodeBase64( PreferencesStore.getPassword(parent.context),
                									parent.cryptKey);
        
        parent.progressBase = 0;
        
        // Not cancelable, so the pause button is the only way out while files download.
        parent.downloadDialog.setCancelable(false);
        
        // Resume a paused download if a saved list exists
    	ArrayList<String> pendingFiles = DownloadPrefs.loadDownloadList(parent.context, parent.magazineName);
    	
    	if(this.pendingFiles != null){
    		this.pendingFiles.clear();
    	}
    	if(pendingFiles!=null){
    		// Example: 20 queued and 5 left in the saved list gives 15 already done.
    		downloadedCount = parent.filesToDownload.size() - pendingFiles.size(); 
    		this.pendingFiles = pendingFiles;
    	}else{
    		downloadedCount = 0;
    		this.pendingFiles = parent.filesToDownload;
    		// Saved at the start so an interruption still leaves a resume list; its presence makes
    		// collectChangedFiles queue every file on the next run.
    		DownloadPrefs.saveDownloadList(parent.context, parent.magazineName, this.pendingFiles);
    	}
        
    	parent.pauseButton.setOnClickListener(new PauseClickListener(this));
    	
    	parent.downloadDialog.show();
    	//percent of each magazine
    	if(downloadedCount != 0){
	    	// Shows the resumed share at once; e.g. 15 of 20 gives 67.5, truncated to 67.
	    	int percent = (int) ((downloadedCount / (float)(parent.filesToDownload.size())) * 90);
	    	publishProgress(percent);
	    	parent.progressBase = percent;
    	}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showDownloadProgress(values);
	}
}
