/*
 * Shows the full-screen start menu, sizing and placing four text labels from the display height
 * alone, and sends taps to the game, high score and about screens. Each of those taps starts the
 * next activity and then finishes this one, so the menu does not stay underneath; HighScore gets
 * back by starting it again.
 */
package cross.road;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CrossRoad extends Activity {
	TextView start,check,abtus,sett,high;
	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crossroad);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Display d = getWindowManager().getDefaultDisplay();
		// Only the height drives the layout; with dh of 800 the start label is 100 by 40, with a
		// left margin of 205 and a top margin of 195.
		int dh=d.getHeight();
		
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dh/8, dh/20);
		 params.leftMargin=dh*41/160;
		 params.topMargin=dh*39/160;
		 
		
		 // The next three labels share one size and left margin, 170 by 40 and 180 for dh of 800,
		 // and differ only in top margin: 275, 367 and 447.
		 RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(dh*170/800, dh*40/800);
		 params1.leftMargin=dh*9/40;
		 params1.topMargin=dh*11/32;
		 
		 RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dh*170/800, dh*40/800);
		 params2.leftMargin=dh*9/40;
		 params2.topMargin=dh*367/800;
		 
		 RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(dh*170/800, dh*40/800);
		 params3.leftMargin=dh*9/40;
		 params3.topMargin=dh*447/800;
		 
		 
		start=findViewById(R.id.starttv);
		check=findViewById(R.id.check);
		check.setVisibility(View.INVISIBLE);
		
		abtus=findViewById(R.id.abtustv);
		sett=findViewById(R.id.settingstv);
		high=findViewById(R.id.highscore);
		
		
		// Each label gets its own params object, since one object shared by several views would
		// put them all at the same spot.
		start.setLayoutParams(params);
		sett.setLayoutParams(params1);
		high.setLayoutParams(params2);
		abtus.setLayoutParams(params3);
		
		high.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent kk=new Intent(CrossRoad.this,HighScore.class);
				startActivity(kk);
				finish();
				
			}
		});
		
		abtus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i2=new Intent(CrossRoad.this, AboutUs.class);
				startActivity(i2);
				finish();	
			}
		});
		
		start.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
				Intent i1=new Intent(CrossRoad.this, Touch.class);
				startActivity(i1);
				finish();
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.crossroad, menu);
		return true;
	}

}
