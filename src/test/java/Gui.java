import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

// Drives the program's windows for the tests, as a user would
class Gui
{
	private static ExecutorService waiters = Executors.newCachedThreadPool();

	// Runs on the event thread and waits for it
	static void edt( Runnable r )
	{
		try { SwingUtilities.invokeAndWait( r ); }
		catch ( Exception e ) { throw new RuntimeException( e ); }
	}

	// Chooses a menu item by its label; one that opens a modal dialog returns when the dialog closes
	static void menu( TeachVAL tv, String label )
	{
		edt( () -> item( tv.getJMenuBar(), label ).doClick() );
	}

	private static JMenuItem item( MenuElement menu, String label )
	{
		for ( MenuElement e : menu.getSubElements() )
		{
			if ( !( e instanceof JMenu ) && e instanceof JMenuItem && label.equals( ( (JMenuItem)e ).getText() ) )
				return (JMenuItem)e;
			JMenuItem found = item( e, label );
			if ( found != null )
				return found;
		}
		return null;
	}

	// Presses a button on the event thread
	static void click( Container c, String text )
	{
		edt( () -> button( c, text ).doClick() );
	}

	/**
	 * On another thread, waits for a showing window with this title, hands it to the action on the
	 * event thread, and gives back the message of its option pane, if it has one.
	 */
	static CompletableFuture<String> when( String title, Consumer<Window> action )
	{
		return CompletableFuture.supplyAsync( () -> {
			for ( int i = 0; i < 600; i++ )
			{
				Window w = window( title );
				if ( w != null )
				{
					JOptionPane pane = first( w, JOptionPane.class );
					String message = pane == null ? null : String.valueOf( pane.getMessage() );
					// An option pane clears its value when it is first shown, so act until it closes
					for ( int j = 0; j < 50 && w.isShowing(); j++ )
					{
						edt( () -> action.accept( w ) );
						pause();
					}
					return message;
				}
				pause();
			}
			throw new AssertionError( "No window " + title );
		}, waiters );
	}

	private static void pause()
	{
		try { Thread.sleep( 100 ); } catch ( InterruptedException e ) { }
	}

	// Answers an option pane
	static Consumer<Window> press( Object value )
	{
		return w -> first( w, JOptionPane.class ).setValue( value );
	}

	// The showing window with this title, or null
	static Window window( String title )
	{
		for ( Window w : Window.getWindows() )
		{
			String t = w instanceof Dialog ? ( (Dialog)w ).getTitle() : w instanceof Frame ? ( (Frame)w ).getTitle() : null;
			if ( w.isShowing() && title.equals( t ) )
				return w;
		}
		return null;
	}

	// The showing components of this type inside c, in the order they were added
	static <T> List<T> all( Container c, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		for ( Component k : c.getComponents() )
		{
			if ( type.isInstance( k ) && k.isShowing() )
				found.add( type.cast( k ) );
			if ( k instanceof Container )
				found.addAll( all( (Container)k, type ) );
		}
		return found;
	}

	static <T> T first( Container c, Class<T> type )
	{
		List<T> found = all( c, type );
		return found.isEmpty() ? null : found.get( 0 );
	}

	static AbstractButton button( Container c, String text )
	{
		for ( AbstractButton b : all( c, AbstractButton.class ) )
			if ( text.equals( b.getText() ) )
				return b;
		return null;
	}
}
