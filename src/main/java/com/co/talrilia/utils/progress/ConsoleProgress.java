/*
 * Draws a text progress bar on the console. addProgress, setTotal and resetProgress update a
 * fixed-width array of cells, and each change submits a snapshot to a single-thread executor. That
 * executor prints the snapshots through ConsoleProgressBar in submission order. setTotal must be
 * given a nonzero total before addProgress is called, and close ends the executor.
 */
package com.co.talrilia.utils.progress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ConsoleProgress {

	private final String[] data;
	private final int length;
	private int progress;
	private int total;
	private int index;

	private final ExecutorService publishService;

	public ConsoleProgress(final int length){
		this.length = length;	
		this.publishService = Executors.newSingleThreadExecutor();
		this.data = new String[this.length];
		resetData();
		this.index = -1;
	}

	public void setTotal(final int total) {
		this.total = total;
		publish();		
	}

	public void resetProgress() {
		this.progress = 0;
		resetData();
		publish();		
	}

	private void resetData() {
		for(int i = 0; i < length; i++)
			this.data[i] = " ";
	}

	public void addProgress() {
		this.progress++;
		// Maps progress onto the cells using integer division. For example, length 20, total 50
		// and progress 10 give 10*20/50-1 = 3, so cells 0..3 fill. An index outside 0..length-1,
		// such as progress before the first full cell, leaves the cells unchanged.
		this.index = (this.progress * this.length / this.total) - 1;
		if(this.index >= 0 && this.index < this.length){
			for(int i = 0; i <= index; i++){
				this.data[i] = "=";				
			}			
		}
		publish();
	}

	/**
	 * Lets queued prints finish, waiting up to 10 seconds. After shutdown the executor rejects new
	 * tasks, so no setter or addProgress call may follow close.
	 */
	public void close() {
		try {
			this.publishService.shutdown();
			this.publishService.awaitTermination(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) { }		
	}

	private void publish() {
		// Each task receives a copy of the data array, and progress and total are
		// captured at submission.
		this.publishService.submit(new ConsoleProgressBar(this.progress, this.total, this.data.clone()));		
	}

}
