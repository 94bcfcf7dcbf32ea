/*
 * Base class for a queued unit of work tied to an itemId; callers invoke process(), which runs the
 * subclass's process0() and logs any Throwable along with updateItem instead of rethrowing it.
 */
package com.teltavo.core.processormessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProcessorMessage<UpdateItem>{
	protected Logger logger = LoggerFactory.getLogger(getClass());
	protected UpdateItem updateItem;
	protected String itemId;
	protected ProcessorMessage(UpdateItem updateItem, String itemId){
		this.updateItem = updateItem;
		this.itemId = itemId;
	}
	protected abstract void process0();
	public void process(){
		try {
			// Catching Throwable, not just Exception, lets one failing message never stop the
			// consuming thread from taking the next message for the same itemId.
			this.process0();
		} catch (Throwable e) {
			logger.error(this.getClass().getSimpleName() + "error: " + this.updateItem, e);
		}
	}
	
	public String getItemId() {
		return itemId;
	}
	
}
