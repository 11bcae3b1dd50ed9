/*
 * Simulates a download in the background, publishing a percentage once a second for about twenty
 * seconds to an optional ProgressBar and TextView; the task's arguments are ignored and its result
 * is always null.
 */
package com.co.talrilia.library.android.xcoreandroid.download;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadData extends AsyncTask<String, Integer, Integer>{

	private TextView tv;
	private ProgressBar pb;
	private int total;
	
	public DownloadData(TextView textView, ProgressBar progressBar){
		this(textView, progressBar, 0);
	}
	
	public DownloadData(TextView textView, ProgressBar progressBar, int descargas){
		this.tv = textView;
		this.pb = progressBar;
		this.total = descargas;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int progress;
		Object obj = new Object();
		// Runs for i = 0, 5, ..., 95, and i*100/100 equals i, so twenty updates go out and the
		// last is 95, never 100.
		for(int i=0;i<100;i+=5){
			progress = i*100 / 100;
			publishProgress(progress);
			synchronized (obj) {
				try {
					// Nothing else can notify this local monitor, so each wait ends on its
					// one-second timeout; an interrupt ends the task.
					obj.wait(1000L);
				} catch (InterruptedException e) {
					return null;
				}				
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		int prog = values[0];
		
		if(pb!=null)
			pb.setProgress(prog);
		
		// Shows the step against the count given to the constructor, e.g. [ 45 / 0 ] with the
		// two-argument constructor.
		if(tv!=null)
			tv.setText("[ "+prog+" / "+total+" ]");
		
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}

}
