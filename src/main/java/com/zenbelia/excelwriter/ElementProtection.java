/*
 * Manages a sheet's protection records, keeping each known record type in its own field and
 * writing them in child order. createRecords fills in missing records at fixed positions,
 * depending on setProtected, and updates the flag and password hash of existing ones. Records kept
 * by clearChildren are written and sized after the current children.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

class ElementProtection extends LeafElement
{
	private RecordHandlerElement toggle;
	private RecordHandlerElement lock;
	private RecordHandlerElement switchFlag;
	private RecordHandlerElement optionFlag;
	private RecordHandlerElement passwordHash;
	private RecordHandlerElement booleanFlag;
	private RecordHandlerElement intValue;
	/**
	 * Chooses which record set createRecords builds; it starts false.
	 */
	private boolean protectedFlag;
	
	public ElementProtection()
	{
		protectedFlag = false;
	}
	
	public void setProtected(boolean flag)
	{
		protectedFlag = flag;
	}
	
	public void addChild(RecordHandlerElement child)
	{
		if (child == null)
		{
			return;
		}
		
		// Known record types are tracked in fields so createRecords can update them in place
		// instead of adding duplicates.
		switch(child.getRecordType())
		{
		case 25:
			toggle = child;
			break;
		
		case 18:
			lock = child;
			break;

		case 221:
			switchFlag = child;
			break;
				
		case 99:
			optionFlag = child;
			break;
		
		case 19:
			passwordHash = child;
			break;
			
		case 431:
			booleanFlag = child;
			break;
			
		case 444:
			intValue = child;
			break;
		}
		
		super.addChild(child);
	}
	
	/**
	 * The last child's records are kept before removal, so write and computeSize still emit
	 * them afterwards.
	 */
	public void clearChildren()
	{
		int count = getChildCount();
		
		if(count > 0)
		{
			elementRecords = ((RecordHandlerElement) getChild(count-1)).getRecords();
		}
		
		removeAllChildren();
		
		// Clearing the fields makes the next createRecords rebuild every record.
		toggle = null;
		lock = null;
		switchFlag = null;
		optionFlag = null;
		passwordHash = null;
		booleanFlag = null;
		intValue = null;
	}
	
	/**
	 * Insert positions assume the earlier records in the same branch are already present. For
	 * example, with the protected branch, lock goes to index 1 after toggle.
	 */
	public void createRecords(int passwordHash)
	{
		RecordFactory factory = StandardRecordFactory.getInstance();
		
		if (protectedFlag)
		{
			if (toggle == null)
			{
				ToggleRecord toggleRecord = (ToggleRecord)factory.createRecord((short) 25);
				toggleRecord.setFlag(true);		
				this.toggle = new RecordHandlerElement(toggleRecord);
				this.insertChildAt(this.toggle, 0);
			}
			else
			{
				((ToggleRecord)this.toggle.getRecord()).setFlag(true);
			}
			
			if (lock == null)
			{
				FlagRecord flagRecord = (FlagRecord)factory.createRecord((short) 18);
				flagRecord.setFlag(true);		
				this.lock = new RecordHandlerElement(flagRecord);
				this.insertChildAt(this.lock, 1);
			}
			else
			{
				((FlagRecord)this.lock.getRecord()).setFlag(true);
			}
			
			if (this.passwordHash == null)
			{
				IntValueRecord passwordHashRecord = (IntValueRecord)factory.createRecord((short) 19);
				passwordHashRecord.setValue(passwordHash);		
				this.passwordHash = new RecordHandlerElement(passwordHashRecord);
				this.insertChildAt(this.passwordHash, 2);
			}
			else
			{
				((IntValueRecord)this.passwordHash.getRecord()).setValue(passwordHash);
			}
			
			// These two records are only created with factory defaults; existing ones are not
			// changed.
			if (booleanFlag == null)
			{
				BooleanRecord booleanRecord = (BooleanRecord)factory.createRecord((short) 431);
				this.booleanFlag = new RecordHandlerElement(booleanRecord);
				this.insertChildAt(this.booleanFlag, 3);
			}
			
			if (intValue == null)
			{
				IntValueRecord2 intRecord = (IntValueRecord2)factory.createRecord((short) 444);
				this.intValue = new RecordHandlerElement(intRecord);
				this.insertChildAt(this.intValue, 4);
			}
		}
		else
		{
			// The unprotected branch sets the lock, switch and option flags to true and stores the
			// hash. It does not touch toggle or the last two records.
			if (lock == null)
			{
				FlagRecord flagRecord = (FlagRecord)factory.createRecord((short) 18);
				flagRecord.setFlag(true);		
				this.lock = new RecordHandlerElement(flagRecord);
				this.insertChildAt(this.lock, 0);
			}
			else
			{
				((FlagRecord)this.lock.getRecord()).setFlag(true);
			}
			
			if (switchFlag == null)
			{
				SwitchRecord flagRecord = (SwitchRecord)factory.createRecord((short) 221);
				flagRecord.setFlag(true);		
				this.switchFlag = new RecordHandlerElement(flagRecord);
				this.insertChildAt(this.switchFlag, 1);
			}
			else
			{
				((SwitchRecord)this.switchFlag.getRecord()).setFlag(true);
			}		
			
			if (optionFlag == null)
			{
				OptionRecord flagRecord = (OptionRecord)factory.createRecord((short) 99);
				flagRecord.setFlag(true);		
				this.optionFlag = new RecordHandlerElement(flagRecord);
				this.insertChildAt(this.optionFlag, 2);
			}
			else
			{
				((OptionRecord)this.optionFlag.getRecord()).setFlag(true);
			}			
			
			if (this.passwordHash == null)
			{
				IntValueRecord passwordHashRecord = (IntValueRecord)factory.createRecord((short) 19);
				passwordHashRecord.setValue(passwordHash);		
				this.passwordHash = new RecordHandlerElement(passwordHashRecord);
				this.insertChildAt(this.passwordHash, 3);
			}
			else
			{
				((IntValueRecord)this.passwordHash.getRecord()).setValue(passwordHash);
			}
		}
	}
	
	/**
	 * Returns 0 when no hash record is present.
	 */
	public int getPasswordHash()
	{
		if (passwordHash != null)
			return ((IntValueRecord)this.passwordHash.getRecord()).getValue();
		else
			return 0;
	}
	
	public boolean isLocked()
	{
		if (lock != null)
			return ((FlagRecord)this.lock.getRecord()).getFlag();
		else
			return false;
	}
	
	public boolean isLoaded()
	{
		// With no lock record the element reports itself loaded.
		return lock != null ? lock.isLoaded() : true;
	}

	public void reload() throws IOException
	{
		for(Iterator i = this.childIterator(); i.hasNext(); )
		{
			((RecordHandlerElement)i.next()).reload();
		}		
	}
	
	protected int computeSize()
		throws IOException
	{
		int size = 0;
		
		for(Iterator i = this.childIterator(); i.hasNext(); )
		{
			size += ((RecordHandlerElement)i.next()).getSize();
		}
		
		// Includes the records kept by clearChildren.
		return size + getChildSize();
	}
	
	public void write(OutputStream result) throws IOException
	{		
		for(Iterator i = this.childIterator(); i.hasNext(); )
		{
			((RecordHandlerElement)i.next()).write(result);
		}
		
		// Kept records are written after the current children, matching computeSize.
		writeChildRecords(result);
	}
	
	/**
	 * Write failures are wrapped in ExcelWriterException, with the cause kept.
	 */
	private void writeChildRecords(OutputStream result)
	{
		if (elementRecords == null)
			return;
		
		for(int i = 0; i < elementRecords.getElements().size(); i++)
		{
			RecordHandlerElement handler = (RecordHandlerElement)elementRecords.getElements().get(i);
			
			try
			{
				handler.write(result);
			}
			catch(Exception e)
			{
				throw new ExcelWriterException("Failed to write child record", e);
			}
		}
	}
	
	private int getChildSize()
	{
		if (elementRecords == null)
			return 0;
		
		int result = 0;
		
		for(int i = 0; i < elementRecords.getElements().size(); i++)
		{
			RecordHandlerElement handler = (RecordHandlerElement)elementRecords.getElements().get(i);
			
			result += handler.getSize();
		}
		
		return result;
	}	
}
