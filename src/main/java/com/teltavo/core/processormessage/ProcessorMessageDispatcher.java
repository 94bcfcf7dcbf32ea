package com.teltavo.core.processormessage;

import com.teltavo.model.AsyncBlockingMessageProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.beans.factory.InitializingBean;

public abstract class ProcessorMessageDispatcher<PM extends ProcessorMessage<?>> extends AsyncBlockingMessageProcessor<PM> implements InitializingBean{
	private Map<String, ProcessorMessageQueueConsumptionRunner<PM>> map = new ConcurrentHashMap<>();
	private ExecutorService queueRunnerExecutorService;

    protected ProcessorMessageDispatcher(String name, LinkedBlockingQueue<PM> queue, ExecutorService queueRunnerExecutorService) {
        super(name, queue);
        this.queueRunnerExecutorService = queueRunnerExecutorService;
    }

    @Override
	protected synchronized void process(PM message) {
		// One runner per itemId: messages sharing an id go to the same runner's queue and are
		// processed in arrival order, while different ids run in parallel on the executor.
		ProcessorMessageQueueConsumptionRunner<PM> queueRunner = map.get(message.getItemId());
		if(queueRunner == null){
			queueRunner = new ProcessorMessageQueueConsumptionRunner<PM>(message.getItemId(), this, getName());
			map.put(message.getItemId(), queueRunner); 
			queueRunnerExecutorService.execute(queueRunner);
		}
		// Queued after the runner is started; the runner polls with a timeout, so a message added
		// after start is still picked up.
		queueRunner.add(message);
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		this.start();
	}

	/**
	 * Called by a runner whose queue came up empty. Under the same lock as {@link #process}, the
	 * runner's own entry is removed only while its queue is still empty; a null return tells that
	 * runner its entry is already gone and it should exit.
	 */
	synchronized ProcessorMessageQueueConsumptionRunner<PM> remove(String itemId, ProcessorMessageQueueConsumptionRunner<PM> runner) {
		if (!runner.isEmpty()) {
			return runner;
		}
		return map.remove(itemId, runner) ? runner : null;
	}


}
