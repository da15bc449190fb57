/*
 * A singleton Swing window that lists the known dictionaries in a table and imports a new XDXF
 * dictionary from a folder the user picks. The constructor builds the panels and the table, then
 * init fills the table from Dictionaries and copies each entry's enabled flag from the matching
 * translator in Application.translatorList. The add button runs addAction, which scans the folder,
 * rejects a name already in the table, imports the files, and adds the resulting translator to
 * both the translator list and the table. The OK button pushes enabled states to H2SQLManager and
 * hides the window. Selecting a row moves this window's observer registration to that row's
 * Dictionary.
 */
package com.projects.dictionary.download;

import com.projects.dictionary.actions.ActionFactory;
import com.projects.dictionary.actions.BrowserControl;
import com.projects.dictionary.app.Application;
import com.projects.dictionary.resources.Resources;
import com.projects.dictionary.sql.H2SQLManager;
import com.projects.dictionary.translator.Translator;
import com.projects.dictionary.translator.XDXFTranslator;
import com.projects.dictionary.xdxf.XDXFFiles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DownloadManager extends JFrame implements Observer
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Read-only; shows the absolute path of the last folder chosen in addAction.
	 */
	private JTextField			path_field;
	private DownloadsTableModel	tableModel;
	private JTable				table;
	
	/**
	 * The Dictionary of the selected row, which this window observes until another row is
	 * selected.
	 */
	private Dictionary			selectedDownload;
	/**
	 * When true, a selection change only detaches the old observer and picks no new row.
	 */
	private boolean				clearing;
	
	private JFileChooser		chooser;
	private JLabel				statusLabel			= new JLabel( "" );
	private JPanel				addtopPanel;
	/**
	 * The .xdxf file and the image found by the last folder scan; both are read by the import step
	 * and the translator lookup.
	 */
	private File				xdxfFile;
	private File				iconFile;
	private XDXFTranslator		xdxfTranslator;
	/**
	 * Dictionary id from the last import, or -1 after a failed one.
	 */
	private int					id;
	
	/**
	 * Built eagerly when the class loads, so the whole window and its table are made on first use
	 * of the class.
	 */
	private static DownloadManager	instance	= new DownloadManager();
	
	public static DownloadManager getInstance()
	{
		return instance;
	}
	
	private DownloadManager()
	{
		setIconImage( Resources.TRAY_IMAGE );
		setTitle( Resources.getString( "downloadwindow.title" ) );
		// Size is set before centerWindow, which reads getWidth and getHeight.
		setSize( 760, 700 );
		
		centerWindow();
		
		addWindowListener( new WindowAdapter()
		{
			@Override
			public void windowClosing( WindowEvent e )
			{
				actionExit();
			}
		} );
		addtopPanel = new JPanel( new BorderLayout( 2, 2 ) );
		JPanel addbottomPanel = new JPanel();
		JPanel addmiddlePanel = new JPanel( new BorderLayout( 2, 2 ) );
		JPanel addPanel = new JPanel( new BorderLayout( 10, 2 ) );
		
		addPanel.setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
		addtopPanel.setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
		addmiddlePanel.setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
		
		addtopPanel.add( new JLabel( Resources.getString( "xdxfwindow.hint" ) ), BorderLayout.WEST );
		addtopPanel.add( createHTMLArea(), BorderLayout.EAST );
		addtopPanel.add( statusLabel, BorderLayout.CENTER );
		
		path_field = new JTextField();
		path_field.setEditable( false );
		addmiddlePanel.add( path_field, BorderLayout.CENTER );
		
		JButton addButton = new JButton( Resources.getString( "xdxfwindow.button" ) );
		addButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				addAction();
			}
		} );
		addmiddlePanel.add( addButton, BorderLayout.EAST );
		
		addbottomPanel.add( new JLabel( Resources.getString( "xdxfwindow.hint1" ) ) );
		
		addPanel.add( addtopPanel, BorderLayout.NORTH );
		addPanel.add( addbottomPanel, BorderLayout.SOUTH );
		addPanel.add( addmiddlePanel, BorderLayout.CENTER );
		
		tableModel = new DownloadsTableModel();
		table = new JTable( tableModel );
		table.setBackground( getBackground() );
		table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				tableSelectionChanged();
			}
		} );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Progress cells are drawn as bars on a 0 to 100 scale.
		ProgressRenderer renderer = new ProgressRenderer( 0, 100 );
		renderer.setStringPainted( true );
		table.setDefaultRenderer( JProgressBar.class, renderer );
		
		table.setDefaultRenderer( JCheckBox.class, new CheckboxRenderer() );
		// Row height follows the progress bar's preferred height so the bars fit in each row.
		table.setRowHeight( ( int ) renderer.getPreferredSize().getHeight() );
		// Column 0 holds the checkbox; the model reports it as editable, so this editor is used.
		table.getColumnModel().getColumn( 0 ).setCellEditor( new CheckboxCellEditor() );
		
		JPanel downloadsPanel = new JPanel();
		downloadsPanel.setBorder( BorderFactory.createTitledBorder( "Downloads" ) );
		downloadsPanel.setLayout( new BorderLayout() );
		downloadsPanel.add( new JScrollPane( table ), BorderLayout.CENTER );
		
		JPanel buttonsPanel = new JPanel();
		JButton okButton = new JButton( "OK" );
		okButton.addActionListener( new ActionListener()
		{
			
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The window is only hidden, not disposed, so the singleton can be shown again.
				H2SQLManager.getInstance().setEnableStates();
				setVisible( false );
			}
		} );
		buttonsPanel.add( okButton );
		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( addPanel, BorderLayout.NORTH );
		getContentPane().add( downloadsPanel, BorderLayout.CENTER );
		getContentPane().add( buttonsPanel, BorderLayout.SOUTH );
		
		init();
	}
	
	/**
	 * ENTERED events are ignored; ACTIVATED opens the link's URL in a browser, and runner.run
	 * executes at once on the calling thread.
	 */
	private JEditorPane createHTMLArea()
	{
		JTextPane informationPane = new JTextPane();
		informationPane.addHyperlinkListener( new HyperlinkListener()
		{
			public void hyperlinkUpdate( HyperlinkEvent e )
			{
				HyperlinkEvent.EventType type = e.getEventType();
				final URL url = e.getURL();
				if ( type == HyperlinkEvent.EventType.ENTERED )
				{}
				else if ( type == HyperlinkEvent.EventType.ACTIVATED )
				{
					Runnable runner = new Runnable()
					{
						public void run()
						{
							BrowserControl.displayURL( url.toString() );
						}
					};
					runner.run();
				}
			}
		} );
		
		informationPane.setContentType( "text/html" );
		informationPane.setEditable( false );
		informationPane.setText( Resources.getString( "xdxfwindow.link" ) );
		return informationPane;
	}
	
	private void centerWindow()
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Example: a 1920x1080 screen and the 760x700 window give x = 580 and y = 190.
		int x = ( screenSize.width - getWidth() ) / 2;
		int y = ( screenSize.height - getHeight() ) / 2;
		setLocation( x, y );
	}
	
	private void init()
	{
		Dictionaries list = new Dictionaries();
		
		for ( Dictionary dict : list.getDictionaryList() )
		{
			tableModel.addDownload( dict );
			// copy the enabled state from the translator with the matching name
			for ( Translator trans : Application.translatorList )
			{
				// Greedy match from the first quote to the last: a translator named "XDXF 'En Ru'"
				// yields clearname "En Ru"; a name with no quotes is used whole. When several
				// translators match one dictionary, the last one in the list sets the flag.
				Pattern pattern = Pattern.compile( "'.*'" );
				Matcher matcher = pattern.matcher( trans.getName() );
				boolean matchFound = matcher.find();
				String clearname = trans.getName();
				if ( matchFound )
				{
					clearname = matcher.group().replaceAll( "'", "" );
				}
				if ( equalsByName( clearname, dict.getName() ) )
				{
					dict.setEnable( trans.isEnabled() );
				}
			}
		}
	}
	
	/**
	 * Both names are lowercased, stripped of whitespace, underscores and hyphens, then of
	 * "dictionary": "En-Ru Dictionary" becomes "enru" and equals "en_ru".
	 */
	private boolean equalsByName( String name, String othername )
	{
		String clearName = name.toLowerCase().replaceAll( "[\\s_-]", "" );
		clearName = clearName.replaceAll( "dictionary", "" );
		String clearOtherName = othername.toLowerCase().replaceAll( "[\\s_-]", "" );
		clearOtherName = clearOtherName.replaceAll( "dictionary", "" );
		return clearName.equals( clearOtherName );
	}
	
	private void actionExit()
	{}
	
	private void addAction()
	{
		// Created once and reused, so it opens where the user last browsed; only directories can
		// be chosen.
		if ( chooser == null )
		{
			chooser = new JFileChooser();
			chooser.setCurrentDirectory( new File( "." ) );
			chooser.setDialogTitle( Resources.getString( "xdxfwindow.filechooser.title" ) );
			chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			chooser.setAcceptAllFileFilterUsed( false );
		}
		if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			// The path text is queued on the event thread; the scan below goes on at once.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					path_field.setText( chooser.getSelectedFile().getAbsolutePath() );
				}
			} );
			
			try
			{
				// search
				xdxfFile = null;
				iconFile = null;
				File directory = chooser.getSelectedFile();
				// If several .xdxf or image files are present, the last one listed wins, and
				// listing order is not fixed. A null listing lands in the catch below, which
				// says the folder holds no dictionary.
				for ( File file : directory.listFiles() )
				{
					// The path is lowercased, so ".XDXF" and ".PNG" also match.
					String currentEntry = file.getAbsolutePath().toLowerCase();
					if ( currentEntry.endsWith( ".xdxf" ) )
					{
						xdxfFile = file;
					}
					else if ( currentEntry.toLowerCase().endsWith( ".png" )
							|| currentEntry.toLowerCase().endsWith( ".jpg" )
							|| currentEntry.toLowerCase().endsWith( ".jpeg" )
							|| currentEntry.toLowerCase().endsWith( ".gif" ) )
					{
						iconFile = file;
					}
				}
				if ( xdxfFile == null )
				{
					JOptionPane.showMessageDialog( null, Resources.getString( "xdxfwindow.wrongfolder" ), "Error", JOptionPane.INFORMATION_MESSAGE );
					return;
				}
				
				// check if already exists:
				String dictName = XDXFFiles.getParseXDXF( this.xdxfFile ).getName();
				System.out.println( dictName );
				String clearName = dictName.toLowerCase().replaceAll( "[\\s_-]", "" );
				for ( Dictionary dict : tableModel.getDictionaryList() )
				{
					String clear_dict_name = dict.getName().toLowerCase().replaceAll( "[\\s_-]", "" );
					// Equal once cleaned: an existing "En Ru" ("enru") blocks a new "en_ru", not
					// "en_ru_full" ("enrufull").
					if ( clearName.equals( clear_dict_name ) )
					{
						JOptionPane.showMessageDialog( null, Resources.getString( "xdxfwindow.dictionary_already_presents" ), "Error", JOptionPane.INFORMATION_MESSAGE );
						return;
					}
					
				}
				// import dictionary
				statusLabel.setText( Resources.getString( "xdxfwindow.importing" ) );
				// The body sets the status label, imports both files and stores the new dictionary
				// id in the id field.
				Thread importThread = new Thread()
				{
					@Override
					public void run()
					{
						SwingUtilities.invokeLater( new Runnable()
						{
							@Override
							public void run()
							{
								statusLabel.setText( "importing" );
							}
						} );
						try
						{
							id = XDXFFiles.importDictionary( xdxfFile, iconFile );
							SwingUtilities.invokeLater( new Runnable()
							{
								@Override
								public void run()
								{
									statusLabel.setText( "done" );
								}
							} );
						}
						catch ( Exception e )
						{
							e.printStackTrace();
							// No dictionary has this id, so no translator is made for the failed import.
							id = -1;
						}
					};
				};
				// run() executes the body on the current thread, so the import has finished and id
				// is set before the translator lookup below.
				importThread.run();
				
				// iconFile may be null when the folder held no image; a null translator is
				// reported as a wrong folder.
				xdxfTranslator = XDXFTranslator.getXDXFTranslator( id, new File[] { xdxfFile, iconFile } );
				if ( xdxfTranslator != null )
				{
					Application.translatorList.add( xdxfTranslator );
					// The size column gets the file length cast to int.
					tableModel.addDownload( new Dictionary( xdxfTranslator.getName(), ( int ) xdxfFile.length() ) );
					// Runs only after the translator list and the table already hold the new
					// dictionary.
					ActionFactory.AFTER_XDXF_INSTALL.actionPerformed( null );
					statusLabel.setText( Resources.getString( "xdxfwindow.done" ) );
				}
				else
				{
					JOptionPane.showMessageDialog( null, Resources.getString( "xdxfwindow.wrongfolder" ), "Error", JOptionPane.INFORMATION_MESSAGE );
					return;
				}
			}
			catch ( Exception e )
			{
				// Any exception here, from the listing, the parse or the translator lookup, is
				// shown as a wrong-folder message.
				e.printStackTrace();
				JOptionPane.showMessageDialog( null, Resources.getString( "xdxfwindow.wrongfolder" ), "Error", JOptionPane.INFORMATION_MESSAGE );
			}
			
		}
		
	}
	
	private void tableSelectionChanged()
	{
		// Unregister from receiving notifications
		// from the last selected download.
		if ( selectedDownload != null )
		{
			// Detaching first keeps this window observing at most one dictionary.
			selectedDownload.deleteObserver( this );
		}
		if ( !clearing )
		{
			selectedDownload = tableModel.getDownload( table.getSelectedRow() );
			selectedDownload.addObserver( this );
		}
	}
	
	/**
	 * The table repaints through DownloadsTableModel, which observes every row; this observer
	 * takes no action.
	 */
	public void update( Observable o, Object arg )
	{}
	
	public static void main( String[] args )
	{
		try
		{
			// The look and feel is set before the window is built so its components use it.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch ( Exception e )
		{
			// Continue and use the default L&F.
			e.printStackTrace();
		}
		DownloadManager manager = new DownloadManager();
		manager.show();
	}
	
}
