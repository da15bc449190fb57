/*
 * Table model over an ordered list of Dictionary objects, one per row. Each added dictionary is
 * observed, so a change to it repaints its row. Columns 0 and 2 hand back the Dictionary itself,
 * leaving the checkbox and progress renderers to draw it.
 */
package com.projects.dictionary.download;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.table.AbstractTableModel;

class DownloadsTableModel extends AbstractTableModel implements Observer
{
	private static final long		serialVersionUID	= 1L;
	private static final String[]	columnNames			= { "Name", "Size", "Progress", "Status" };
	
	/**
	 * JTable picks each column's renderer by these classes, matching the renderers set for
	 * JCheckBox and JProgressBar.
	 */
	private static final Class[]	columnClasses		= { JCheckBox.class, String.class, JProgressBar.class, String.class };
	
	private ArrayList<Dictionary>	dictionaryList			= new ArrayList<>();
	
	public DownloadsTableModel()
	{}
	
	/**
	 * The new row index is size minus one: with three rows after adding, row 2 is reported
	 * inserted.
	 */
	public void addDownload( Dictionary download )
	{
		download.addObserver( this );
		dictionaryList.add( download );
		fireTableRowsInserted( getRowCount() - 1, getRowCount() - 1 );
	}
	
	public Dictionary getDownload( int row )
	{
		return dictionaryList.get( row );
	}
	
	/**
	 * Returns the model's own list; changes made through it fire no table events.
	 */
	public List<Dictionary> getDictionaryList()
	{
		return dictionaryList;
	}
	
	public void clearDownload( int row )
	{
		dictionaryList.remove( row );
		fireTableRowsDeleted( row, row );
	}
	
	public int getColumnCount()
	{
		return columnNames.length;
	}
	
	public String getColumnName( int col )
	{
		return columnNames[ col ];
	}
	
	public Class getColumnClass( int col )
	{
		return columnClasses[ col ];
	}
	
	/**
	 * Of the four columns, 0 and 2 report editable.
	 */
	public boolean isCellEditable( int row, int col )
	{
		if ( col < 1 || col == 4 || col == 2 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int getRowCount()
	{
		return dictionaryList.size();
	}
	
	public Object getValueAt( int row, int col )
	{
		Dictionary dictionary = dictionaryList.get( row );
		switch ( col )
		{
		case 0: // Name
			return dictionary;
		case 1: // Size
			int size = dictionary.getSize();
			// A size of -1 shows as an empty cell.
			return ( size == -1 ) ? "" : Integer.toString( size );
		case 2: // Progress
			return dictionary;
		case 3: // Status
			return Dictionary.STATUSES[ dictionary.getStatus() ];
		case 4: // Location
			return dictionary.getUrl();
		}
		return "";
	}
	
	/**
	 * Stores nothing; it only repaints the cell, so what shows comes from the Dictionary via
	 * getValueAt.
	 */
	public void setValueAt( Object value, int row, int col )
	{
		fireTableCellUpdated( row, col );
	}
	
	public void update( Observable o, Object arg )
	{
		// The changed dictionary's row is found through indexOf on the list.
		int index = dictionaryList.indexOf( o );
		System.out.println( "index " + index );
		fireTableRowsUpdated( index, index );
	}
}
