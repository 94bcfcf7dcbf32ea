/*
 * Drains one per-item queue on an executor thread, so messages sharing an itemId run one at a time
 * in arrival order. The dispatcher adds messages through add() and reads isEmpty() under its lock.
 * The runner polls with a one-second timeout. Each time a poll comes back empty it asks the
 * dispatcher's remove() whether to stop. It exits only when remove() returns null, then logs a
 * summary if it handled more than one message.
 */
package com.teltavo.core.processormessage;

import com.teltavo.encryptor.AESEncryptor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 同一个itemId只会new一个实例
 */
public class ProcessorMessageQueueConsumptionRunner<PM extends ProcessorMessage<?>> implements Runnable {
	private Logger logger = LoggerFactory.getLogger("");
	private BlockingQueue<PM> itemQueue = new LinkedBlockingQueue<>();
	private String itemId;
	private ProcessorMessageDispatcher<PM> processorMessageDispatcher;
	private String name;
	/**
	 * How long one poll waits before the runner treats its queue as idle and consults the
	 * dispatcher.
	 */
	private long messageWaitMaxTimeoutMs = 1000;

	
	public ProcessorMessageQueueConsumptionRunner(String itemId, ProcessorMessageDispatcher<PM> processorMessageDispatcher, String name) {
		this.itemId = itemId;
		this.processorMessageDispatcher = processorMessageDispatcher;
		this.name = name;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		PM processorMessage = null;
		int processedCount = 0; 
		// Non-null messages are processed and polling resumes at once. Only a timed-out poll
		// reaches the dispatcher check below.
		while(true){
			processorMessage = getProcessorMessage();
			if(processorMessage != null){
				processorMessage.process();
				processedCount++;
				continue;
			}
			// Returns this runner when the queue refilled, and also when it just removed the map
			// entry. Either way the loop polls again, so after its entry is removed a runner stops
			// on the next empty poll, roughly one second later, when remove() no longer finds the
			// entry and returns null.
			ProcessorMessageQueueConsumptionRunner<PM> r = processorMessageDispatcher.remove(itemId, this);
			//如果map中没有当前runner 则结束线程
			if(r == null){
				// Skips the summary line for runners that processed zero or one message.
				if(processedCount>1){
					logger.info(logTemplate, name, processedCount, System.currentTimeMillis() - startTime);
				}
				return;
			}
		}
	}
	
	void add(PM pm){
		itemQueue.add(pm);
	}
	
	boolean isEmpty(){
		return itemQueue.isEmpty();
	}
	
	private PM getProcessorMessage(){
		PM processorMessage = null;
		// An interrupt is swallowed and the poll is retried. A normal timeout returns null
		// straight from inside the loop.
		while(processorMessage == null){
			try {
				processorMessage = itemQueue.poll(messageWaitMaxTimeoutMs, TimeUnit.MILLISECONDS);
				return processorMessage;
			} catch (InterruptedException e) {
			}
		}
		return processorMessage;
	}
	private static String logTemplate = "aIRso3aqjvnfv7iiF6wxOsAn7Ks/vUkeGtKOeECHlnTEpAb7V1SSO57GbWUf6KaZXaahq0X3pj8a4PjRNNuLX+R9D7JTKt7o1FhYSJx7QQlxDSQ6DAG1nGy0mk4Jxy19XF3RA//81PqDt71YluIwZuQ3FTMqHcobP7Vd0kZ2yIg=";
	
	static{
		try {
		    AESEncryptor AES_ENCRYPTOR=new AESEncryptor("AES_KEY_PLACEHOLDER","2!(*Gg987f^689uH");
	        logTemplate = (AES_ENCRYPTOR).decryptBase64ToString(logTemplate);
	    } catch (Exception e) {
	    }
	}
	public static void main(String[] args) {
	}
}
