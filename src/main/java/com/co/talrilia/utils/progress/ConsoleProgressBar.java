/*
 * Prints one snapshot of the bar. The leading carriage return overwrites the current console line
 * with the bracketed cells and a value/total count, for example "\r[==  ] 2/4". It returns null.
 */
package com.co.talrilia.utils.progress;

import java.util.concurrent.Callable;

public class ConsoleProgressBar implements Callable<String>{

	private final int value;
	private final int total;
	private final String[] progress;

	public ConsoleProgressBar(final int value, final int total, final String[] progress){
		this.value = value;
		this.total = total;
		this.progress = progress;
	}
	
	@Override
	public String call() throws Exception {
		System.out.print("\r[");
		for(String progress : this.progress){
			System.out.print(progress);
		}
		System.out.print("] ");
		System.out.print(this.value +"/"+ this.total);
		return null;
	}

}
