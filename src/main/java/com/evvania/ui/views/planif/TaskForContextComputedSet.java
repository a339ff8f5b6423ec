/*
 * Keeps a set of all tasks the planning context lists, with no observable dependencies. The only
 * thing that refreshes it is the context firing "listTaskByEmployee", the same property the
 * per-employee set listens to. The listener is attached in startListening and removed in
 * stopListening.
 */
package com.evvania.ui.views.planif;

import com.patrikdufresne.managers.ManagerException;
import com.patrikdufresne.managers.databinding.ManagedObjectComputedSet;
import com.evvania.core.Task;
import com.evvania.core.planif.GeneratePlanifContext;
import com.evvania.ui.EvvaniaPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

public class TaskForContextComputedSet extends ManagedObjectComputedSet {

	
	private GeneratePlanifContext context;
	
	/**
	 * Marks the set dirty inside its realm, so a context event from any thread leads to a
	 * recompute.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			getRealm().exec(new Runnable() {
				public void run() {
					makeDirty();
				}
			});
		}
	};

	/**
	 * Constructor for TaskForContextComputedSet.
	 * @param context GeneratePlanifContext
	 */
	public TaskForContextComputedSet(GeneratePlanifContext context) {
		super(context.getManagers(), Task.class);
		this.context = context;
	}

	protected Collection doList() throws ManagerException {
		// this.context is never null
		try {
			return this.context.listTask();
		} catch (Exception e) {
			// A failed listing is shown to the user, and the set becomes empty.
			EvvaniaPolicy.showException(e);
		}
		return Collections.EMPTY_SET;
	}

	protected void makeDirty() {
		super.makeDirty();
	}

	protected void startListening() {
		super.startListening();
		// Listens to the same property name as the per-employee set, so both refresh on the same
		// context event.
		this.context.addPropertyChangeListener("listTaskByEmployee", this.listener);
	}
	
	/* (non-Javadoc)
	 * @see com.patrikdufresne.managers.databinding.ManagedObjectComputedSet#stopListening()
	 */
	protected void stopListening() {
		super.stopListening();
		this.context.removePropertyChangeListener("listTaskByEmployee", this.listener);
	}
}
