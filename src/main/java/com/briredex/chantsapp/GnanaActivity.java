/*
 * Shows a list of chants and loops the tapped chant's raw audio through one static MediaPlayer
 * that the whole class shares. onCreate turns the parallel arrays into RowItem objects for the
 * list adapter and registers a phone-state listener. That listener pauses the player while a call
 * rings or is active and resumes it at idle. onDestroy removes the listener. The options menu
 * pauses or resumes the same player and opens a scrollable help dialog.
 */
package com.briredex.chantsapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GnanaActivity extends Activity implements AdapterView.OnItemClickListener
{
    /**
     * The three arrays are parallel. Index i of titles, chantIds and images makes one list
     * row, so they must keep the same length and order. onCreate loops over titles.length and
     * indexes the other two with it.
     */
    public static final String[] titles = new String[] { "\nOm Namo narayanaya",
            "\nOm namah Shivaya", "\nHare Krishna Hare Rama", "\nAum",
            "\nSri Ram Jaya Ram" };

    public static final Integer[] chantIds = new Integer[] {
            R.raw.omnamonarayanaya, R.raw.omnamahshivaya, R.raw.harekrishna,
            R.raw.omres, R.raw.sriramjayram };

    public static final Integer[] images = { R.drawable.ic_narayana,
            R.drawable.ic_shiva, R.drawable.ic_krishna, R.drawable.ic_aum,
            R.drawable.ic_rama };

    /**
     * Static, so every instance of this activity, the call listener and the menu all act on one
     * player whose state outlives any single activity; playSample resets it before loading each
     * new chant.
     */
    public static final MediaPlayer mediaplayer = new MediaPlayer();

    ListView listView;

    List<RowItem> rowItems;

    TelephonyManager mgr;

    PhoneStateListener callStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnana);
        rowItems = new ArrayList<RowItem>();
        // One RowItem per title; images and chantIds are read at the same index, so an array
        // shorter than titles would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < titles.length; i++)
        {
            rowItems.add(new RowItem( images[i], titles[i], chantIds[i]));
        }

        listView = findViewById(R.id.list);
        CustomListViewAdapter adapter = new CustomListViewAdapter(this,R.layout.list_item, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
       
        // getSystemService can return null where there is no telephony service; registration here
        // and removal in onDestroy are both skipped in that case.
        mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        
        callStateListener = new PhoneStateListener()
        {
        	// Set when this listener paused the chant, so only that pause is undone at idle.
        	boolean pausedForCall;
			
        	@Override
			public void onCallStateChanged(int state,String incomingNumber)
        	{
        		
        		// Ringing or off-hook pauses only what is playing. Going back to idle resumes
        		// only a chant that the call paused.
        		if (state == TelephonyManager.CALL_STATE_RINGING) 
        		{
        			// Only a chant that is actually playing is paused and flagged, so a chant the
        			// user had paused before the call stays paused when the call ends.
        			if (mediaplayer.isPlaying())
        			{
        					mediaplayer.pause();		            
        					pausedForCall = true;
        			}
		        }
        		else if (state == TelephonyManager.CALL_STATE_IDLE)
        		{
        			  if (pausedForCall)
        				  mediaplayer.start();
        			  // Cleared at every idle, so a later idle that follows no call-caused pause
        			  // does not restart playback.
        			  pausedForCall = false;
        		} 
        		else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
        		{
        			// Off-hook follows the same rule as ringing, which covers outgoing calls that
        			// never pass through the ringing state.
        			if (mediaplayer.isPlaying())
        			{
	        				mediaplayer.pause();		            
	        				pausedForCall = true;
        			}
        		}
		    }
        };
        if (mgr != null) 
        {
        	mgr.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }
        
        Toast.makeText(getApplicationContext(), "Click on any chants from the list to begin", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy()
    {
        // The listener registered in onCreate goes with this instance.
        if (mgr != null)
        {
            mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gnana, menu);
       
        return super.onCreateOptionsMenu(menu);
    }
 
    public void onItemClick( AdapterView<?> parent,View view,int position,long id)
    {
       // When a chant is playing it is only stopped; when nothing is playing the options menu is
       // rebuilt instead. Either way the tapped chant is then loaded by playSample.
       if (mediaplayer.isPlaying())
       {
        	mediaplayer.stop();
       }
       
       else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
       {
              invalidateOptionsMenu();
        }
       // position indexes rowItems directly, which lines up because the adapter was built from
       // this same list in the same order.
       RowItem selected = rowItems.get(position);
       playSample(selected.getChantId()); 
    }
    
    // Plays the given raw resource in a loop, replacing whatever was loaded before
    private void playSample(int resid)
    {
        // The descriptor points into the app package; its offset and declared length tell
        // setDataSource where this chant's bytes lie.
        AssetFileDescriptor afd = getResources().openRawResourceFd(resid);
	    try 
	    {
	    	  // reset returns the player to its idle state from any state, including stopped or
	    	  // error, which setDataSource requires before it accepts a new source.
	    	  mediaplayer.reset();
	    	  mediaplayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getDeclaredLength());
	    	  // prepare is synchronous, so the UI thread waits here until the audio is ready to
	    	  // start.
	    	  mediaplayer.prepare();
	    	  mediaplayer.start();
	    	  mediaplayer.setLooping(true);
	     } 
	     catch (IllegalArgumentException | IllegalStateException | IOException e)
	     {
	    	  // On any of the three exceptions only a toast is shown, and the player stays in
	    	  // whatever state the failing call left it.
	    	  Toast.makeText(this, "This chant could not be played", Toast.LENGTH_SHORT).show();
	     }
	     finally
	     {
	    	  try
	    	  {
	    		  // Runs on success and on failure, so the descriptor is always released; an
	    		  // IOException from close is ignored.
	    		  afd.close();
	    	  }
	    	  catch (IOException e)
	    	  {
	    	  }
	     }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
		// Returns true without touching any item, so the icon and title set in
		// onOptionsItemSelected are left as they are.
		return true;
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    { 
    	// The base handler's result is discarded; this method returns true for every item,
    	// including ids that match no case.
    	super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		 case R.id.playpause:
		 // Toggles on the player's current state. Pausing switches the item to the play icon and
		 // title, and resuming switches it to the pause icon and title, so the item always offers
		 // the opposite action.
		 if (mediaplayer.isPlaying())
		 {
			  mediaplayer.pause();
			  item.setIcon(R.drawable.avplay);
        	  item.setTitle(R.string.btplay);
		 }
         else 
		 {
               mediaplayer.start();
               item.setIcon(R.drawable.avpause);
               item.setTitle(R.string.btpause);
		 }
         break;
		 case R.id.help:
		 // setMargins takes pixels, so the 30-pixel side margins look narrower on denser screens.
		 LinearLayout.LayoutParams  llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		 llp.setMargins(30, 0, 30, 0);
		 TextView helpmsg=new TextView(this);
	     helpmsg.setLayoutParams(llp);
		 helpmsg.setText(Html.fromHtml("<center><h2>Chants for Meditation - Help</h2></center></br></br>"
        		  +"<p><h3>Directions:</h3></p>"
        		 +"<p>Click on any of the chants from the list to play</p>"
        		 +"<p>To change the chants, just click on any other chant</p>"
        		 +"<p> To pause the chant , click on the || button, you can replay it back clicking on the play button</p></br>"
        		 +"<p><h3>About the chants:</h3></p>"
        		 +"<p>Nama Japa is a spiritual exercise which is simple, sustaining and universally acceptable.It involves the constant repetition (either orally or mentally) of the Lord's Name</p></br>"
				 +"<h4>Om:</h4><p> Om is a mystical Sanskrit sound of Hindu origin, sacred and important in various Dharmic religions such as Hinduism, Buddhism and Jainism.Hindus believe that as creation began, the divine, all-encompassing consciousness took the form of the first and original vibration manifesting as sound 'Om'</p><p>Voice:K J Jesudas</p></br>"
        		 +"<h4>Om Namo Narayanaya:</h4><p> Narayana is another name for Vishnu,the hindu god of sustainance</p><p>Voice:Rajkumar Bharathi</p></br>"
        		 +"<h4>Om Namah Shivaya:</h4><p>Also known as Panchakshara mantram, this chant invokes Shiva, the hindu god of destruction and transformation .The Sanskrit word Shiva is an adjective meaning 'pure'<p>Voice:S P Balasubramanyam</p></br>"
        		 +"<h4>Hare Rama Hare Krishna:</h4><p>The Hare Krishna mantra, also referred to reverentially as the Maha Mantra<p>Voice:A.C. Bhaktivedanta Swami Prabhupada</p></br>"
        		 +"<h4>Shri Ram Jaya Ram Jaya Jaya Ram:</h4><p>Rama's name is often chanted or sung within the many traditions of Hinduism. A popular mantra is Sri Ram Jai Ram Jai Jai Ram (often prefixed with 'Om'), which was popularized in western India by Samarth Ramdas.</p><p> Voice:Swami Bapuji</p>")); 
	     helpmsg.setGravity(Gravity.LEFT);
	     LinearLayout dialogLayout = new LinearLayout(this);
	     dialogLayout.addView(helpmsg);
	     dialogLayout.setOrientation(LinearLayout.VERTICAL);
		 //set up dialog
         AlertDialog helpDialog = new AlertDialog.Builder(this).create();
         // The help text is long, so the layout is wrapped in a ScrollView to make it scrollable
         // inside the dialog.
         ScrollView scrollPane = new ScrollView(this);
         scrollPane.addView(dialogLayout);
         helpDialog.setView(scrollPane);
         // The listener is empty; a positive button on an AlertDialog dismisses the dialog on its
         // own.
         helpDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener()
         {
          public void onClick(DialogInterface dialog, int id) {}
         }); 
         helpDialog.show();
         break;
		 default:
		 break;
		}
		return true;
	}
}
