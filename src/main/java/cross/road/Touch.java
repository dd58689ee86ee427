package cross.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Touch extends Activity implements TextToSpeech.OnInitListener
 {

	TextView sizeText, timeText;

	ImageView girl;
	ImageView car1, car2, car3, car4;

	/**
	 * h is the girl's vertical position, starting at the screen height. runcar and runcar3 are the
	 * left edges of cars 1 and 3, which move right. runcar_r and runcar_r2 are those of cars 2 and
	 * 4, which move left.
	 */
	int w = 0, h = 0, runcar = 0, runcar_r, runcar_r2, runcar3 = 0;
	int dw, dh;
	TimerTask carTask1, carTask2, carTask3, carTask4;
	Timer carTimer1, carTimer2, carTimer3, carTimer4;
	TimerTask taskchalu;
	Timer timechalu;
	Timer colli;
	/**
	 * spd is subtracted from every car timer's period, so a higher value means faster cars.
	 */
	int spd = 0, sec;
	long startTime, nowTime, elapsedMillis;
	Date elapsedDate;
	MediaPlayer takkarPlayer,pacmanPlayer,levelPlayer,metPlayer;
	RelativeLayout.LayoutParams params, cparam, cparam2, cparam3, cparam4;
	/**
	 * Cleared once the game ends, so later touches no longer move the girl.
	 */
	Boolean playing=true;
	TextToSpeech tts;
	/**
	 * Static, so the level survives a restart of this activity. Every exit path resets it to 1.
	 */
	static int lvlcnt = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_anywhere);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display d = getWindowManager().getDefaultDisplay();
		timeText=findViewById(R.id.time);
		tts = new TextToSpeech(this, this);
		timeText.setVisibility(View.INVISIBLE);
		// To set layout in accordance to screen dimensions
	
		dw = d.getWidth();
		dh = d.getHeight();
		runcar = dw;

		 metPlayer = MediaPlayer.create(this, R.raw.met);
                        metPlayer.start();
		 pacmanPlayer = MediaPlayer.create(this, R.raw.pacman);
                         pacmanPlayer.start();
		sizeText = findViewById(R.id.textView1);
		girl = findViewById(R.id.girl);

		 params = new RelativeLayout.LayoutParams(dw * 5 / 48, dh/10);
		params.leftMargin = dw/2-40;
		params.topMargin = dh -100;

		girl.setLayoutParams(params); // Setting Girl On the Road

			w = dw;
			h = dh;
			sizeText.setText(dw + "  " + dh);

			car1 = findViewById(R.id.car1);
			car2 = findViewById(R.id.car2);
			car3 = findViewById(R.id.car3);
			car4 = findViewById(R.id.car4);
			girl.setVisibility(View.INVISIBLE);
			cparam = new RelativeLayout.LayoutParams(dw / 4, dh * 3 / 40);
			cparam2 = new RelativeLayout.LayoutParams(dw / 4, dh * 3 / 40);
			cparam3 = new RelativeLayout.LayoutParams(dw / 4, dh * 3 / 40);
			cparam4 = new RelativeLayout.LayoutParams(dw / 4, dh * 3 / 40);
	
			car1.setLayoutParams(cparam);
			car2.setLayoutParams(cparam2);
			car3.setLayoutParams(cparam3);
			car4.setLayoutParams(cparam4);

			// The lanes are stacked 9/40 of the height apart. For dh = 800 the car tops are 60,
			// 240, 420 and 600.
			cparam.topMargin =  dh*60/800;
			cparam2.topMargin = cparam.topMargin + (dh * 9/ 40);
			cparam2.leftMargin=dw+dh/4;
			cparam4.leftMargin=dh/4;
			cparam3.topMargin = cparam2.topMargin + (dh * 9/ 40);
			cparam4.topMargin = cparam3.topMargin + (dh * 9/ 40);
			// Cars 2 and 4 start from the right edge. Car 1 starts at dw, past its wrap point, so
			// its first tick moves it to the far left.
			runcar_r = dw;
			runcar_r2 = dw;
			takkarPlayer =  MediaPlayer.create(this, R.raw.takkar);
			

			// ****************CALLING AUTO MOVEMENT OF CARS
			// FUNCTION*****************************************
			
			chalo();
				colli = new Timer();
				TimerTask colli1 = new TimerTask() {
						public void run() {
								Touch.this.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Each rectangle is inset a few pixels from its view,
											// so grazing the image edges does not count as a hit.
											Rect girlregion = new Rect(
													(girl.getLeft()+5), 
													(girl.getTop()+20), 
													(girl.getLeft() + girl.getWidth()-5),         
													(girl.getTop() + girl.getHeight())); // Setting Girl image in Rectangle selection

											Rect car4region = new Rect(
													(car4.getLeft()+5), 
													(car4.getTop()+10), 
													(car4.getLeft() + car4.getWidth()-5),         
													(car4.getTop() + car4.getHeight()-15)); // Setting car image in Rectangle selection


											Rect car1region = new Rect(
													(car1.getLeft()+5), 
													(car1.getTop()+10), 
													(car1.getLeft() + car1.getWidth()-5),         
													(car1.getTop() + car4.getHeight()-15));
											
											Rect car2region = new Rect(
													(car2.getLeft()+5), 
													(car2.getTop()+10), 
													(car2.getLeft() + car2.getWidth()-5),         
													(car2.getTop() + car2.getHeight()-15));
											Rect car3region = new Rect(
													(car3.getLeft()+5), 
													(car3.getTop()+10), 
													(car3.getLeft() + car3.getWidth()-5),         
													(car3.getTop() + car3.getHeight()-15));
											// Rect.intersect shrinks girlregion to the overlap
											// only when it returns true, and || stops there, so no
											// later test sees a changed rectangle.
											// Checks already queued when the game ended do nothing.
											if (playing && (girlregion.intersect(car4region ) || girlregion.intersect(car1region) || girlregion.intersect(car2region) || girlregion.intersect(car3region))) {
												Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
																								vi.vibrate(700);
																								// The car timers and a running level clock are
																								// stopped before the dialog, so the cars stay where
																								// the hit happened.
																								stopTimers();
																															invisible();
																															
																								//Store data in database
																								db();
																															//To call alert after stoping timer
																										                                    alertlao();
																								takkarPlayer.start();						 //To play car accident sound
																								colli.cancel();
																							}	
										}

									});
							}
					};
					// Collisions are checked every 50 ms on the UI thread, where view positions
					// are read.
					colli.scheduleAtFixedRate(colli1, new Date(),50);
			sizeText.setVisibility(View.INVISIBLE);
	}

	// To show alert on end of game
	public void alertlao() 
	{
		 playing=false;
		
		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
		b1.setMessage("...Game Over...");

		b1.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,	int which) {
				finish();
				
				if(metPlayer.isPlaying())
				      metPlayer.stop();
				
				lvlcnt=1;

			}
		});

		b1.setNegativeButton("Play Again", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				lvlcnt=1;
				if(metPlayer.isPlaying())
				      metPlayer.stop();
				Intent i1 = new Intent(Touch.this, Touch.class);
				startActivity(i1);
			}
			});
		
		b1.show();
	}

	// To show alert on pressing back button
	@Override
	public void onBackPressed() 
	{
		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
			b1.setMessage("Do You Want To Exit");

			b1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,	int which) {
					finish();
					   lvlcnt=1;
					   if(metPlayer.isPlaying())
					      metPlayer.stop();
					   
				}
			});

		b1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();	
				
			}
		});

		b1.show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) // To move Girl on road according to touch event
	{
		// Touches do nothing after game over.
		if (playing)
		{
			// The girl is past the top of the screen, so this touch starts a new level with faster
			// cars.
			if (h < 0)
			{
				// A cancelled Timer cannot take new tasks, so chalo builds fresh timers after
				// these stop.
				carTimer1.cancel(); // Timer Cancel for car 1
				carTimer2.cancel(); // Timer Cancel for car 2
				carTimer3.cancel(); // Timer Cancel for car 3
				carTimer4.cancel(); // Timer Cancel for car 4
				h = dh;
				// spd climbs by 10 up to 90. The step to 92 starts the level clock once, and spd
				// then stays at 94, giving car periods of 6, 21 and 16 ms.
				if (spd < 90) 
				{
					spd += 10;
				} 
				else 
				{
					spd += 2;
				}
				if(spd>=92){
					if(spd==92){
						timechalu();
					}
					spd=94;
				}			
				chalo();
				Toast t1 = Toast.makeText(this, "Level " + ++lvlcnt, 500);
				speakout("Level "+lvlcnt);
				t1.show();
				if (levelPlayer != null) // The last level's player is done with.
					levelPlayer.release();
				levelPlayer= MediaPlayer.create(this, R.raw.level);
				levelPlayer.start();
			}
				// Each touch moves the girl up by dh/80. For dh = 800 she passes the top after 81
				// touches.
				h = h - (dh / 80);
				// For dw = 480 and dh = 800 the girl is 70×100, at left 200 and top h − 40.
				params = new RelativeLayout.LayoutParams(dw*7/48,dh / 8);
				 params.leftMargin=(w / 2) -(dh/20);
				 params.topMargin =h -(dw/12);
				girl.setVisibility(View.VISIBLE);
				girl.setLayoutParams(params); // Setting Up Girl Layout
		}
	
	return true;
	
	}
	
	public void timechalu()
	{  
		  startTime = System.currentTimeMillis();
		  timechalu = new Timer();
		  taskchalu = new TimerTask()
		  {
			public void run() 
			{
				Touch.this.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{     // Ticks already queued when the game ended do nothing.
						  if (!playing)
							  return;
						  //To calculate starttime and nowtime in ms
						  nowTime = System.currentTimeMillis();
						  elapsedMillis = nowTime - startTime;
						  elapsedDate = new Date(elapsedMillis);
						  sec = elapsedDate.getSeconds();
						  // getSeconds reads the seconds field of the elapsed span, 0 to 59, which
						  // covers the 20-second limit. Running out of time ends the game the same
						  // way a collision does: clock and cars stop, and the game stays open under
						  // its dialog.
						  if(sec==20)			// To check time limit of 20 sec in one level
						  {
							  stopTimers();
							  timeText.setVisibility(View.INVISIBLE);
							  invisible();
							  //Store data in database
							  db();
							  alertlao();
						  }
						  else if(h<0)
						  {
							  // While the girl waits past the top for the touch that starts the
							  // next level, the clock keeps restarting, so each level gets the
							  // full 20 seconds.
							  startTime = System.currentTimeMillis();
						  }
						  timeText.setVisibility(View.VISIBLE);
						  timeText.setText("Time : "+(20-sec)+" Sec");

					}

				});
			}
		};
		timechalu.scheduleAtFixedRate(taskchalu, new Date(),10);
	}
	
	// ************************Timertask for all cars
	// function************************************
	public void chalo() 
	{
		// Timer1 for Car 1
		carTimer1 = new Timer();
		carTask1 = new TimerTask() {
			public void run() 
			{
				Touch.this.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
							// Car 1 moves right by dw/96 per tick. Once its left edge passes three
							// quarters of the width, it wraps to -dw/4, just off the left edge.
							// For dw = 480 that is 5 px steps and a restart at -120.
							if (runcar > dw - dw / 4) 
							{
								cparam.rightMargin= -(dw/4);
								runcar = -(dw/4);
							}
							runcar = runcar + (dw / 96);
							
							cparam.leftMargin=runcar;
							cparam.rightMargin=0;
							
							car1.setLayoutParams(cparam); // Changing Layout in terms of current positoin
															// Of car 1
						}
				});
			}
		};

		// Timer3 for Car 3
		carTimer3 = new Timer();
		carTask3= new TimerTask() {
			public void run() 
			{
			Touch.this.runOnUiThread(new Runnable() {
					@Override
					public void run() 
					{
							if (runcar3 > dw - dw / 4) 
							{
								cparam3.rightMargin= -(dw/4);
								runcar3 = -(dw/4);
							}
							runcar3 = runcar3 + (dw / 96);
							
							cparam3.leftMargin=runcar3;
							cparam3.rightMargin=0;
							
							car3.setLayoutParams(cparam3); // Changing Layout in terms of current positoin
															// Of car 3
						}
				});
			}
		};
	
		// Timer2 for Car 2
		carTimer2 = new Timer();
		carTask2 = new TimerTask()
		{
			public void run() 
			{
				Touch.this.runOnUiThread(new Runnable() 
				{

					@Override
					public void run() {
							// Car 2 moves left. Once it is fully off the left edge, it reappears
							// with its left edge at three quarters of the width.
							runcar_r = runcar_r - (dw / 96) ;
						
							if (runcar_r < -(dw/4)) 
							{
								runcar_r = dw - dw / 4 ;
								cparam2.rightMargin = -(dw/4);
							}
							cparam2.rightMargin=0;
							cparam2.leftMargin=runcar_r;
							car2.setLayoutParams(cparam2);
						}
				});
			}
		};

		// Timer4 for car 4
		carTimer4 = new Timer();
		carTask4 = new TimerTask() 
		{
			public void run() 
			{
				Touch.this.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
							runcar_r2 = runcar_r2 - (dw / 96) ;
							if (runcar_r2 <  -(dw /4)) 
							{
								runcar_r2 = dw - (dw /4);
								cparam4.rightMargin=-(dw/4);
							}
							cparam4.rightMargin=0;
							cparam4.leftMargin=runcar_r2;
							car4.setLayoutParams(cparam4);
						}
				});
			}
		};

		// Scheduling Timers
		carTimer1.scheduleAtFixedRate(carTask1, new Date(), 100 - spd);
		// Periods shrink as spd grows. Cars 2 and 3 tick 15 and 10 ms slower than cars 1 and 4.
		carTimer4.scheduleAtFixedRate(carTask4, new Date(), 100 - spd);
		carTimer2.scheduleAtFixedRate(carTask2, new Date(), 115 - spd);
		carTimer3.scheduleAtFixedRate(carTask3, new Date(), 110 - spd);
	}

	@Override
	protected void onDestroy() 
	{
		// The speech engine, the timers and the players are shut down along with the activity.
		stopTimers();
		colli.cancel();
		metPlayer.release();
		pacmanPlayer.release();
		takkarPlayer.release();
		if (levelPlayer != null)
			levelPlayer.release();
		if (tts != null) 
		{
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	public void speakout(String text) 
	{
		// QUEUE_FLUSH drops any speech still pending, so a new level announcement cuts off the
		// previous one.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.touch_anywhere, menu);
		return true;
	}

	@Override
	public void onInit(int status) 
	{
		// The opening announcement is spoken only if the engine starts and UK English is
		// available.
		if (status == TextToSpeech.SUCCESS) 
		{
			int result = tts.setLanguage(Locale.UK);
			if (result != TextToSpeech.LANG_MISSING_DATA
					&& result != TextToSpeech.LANG_NOT_SUPPORTED) 
			{
				Toast.makeText(this,"level 1", 500).show();
				speakout("Game start Lavel 1");
				
			}			
		} 
		
	}
	/**
	 * Records the level reached, in the same table HighScore reads.
	 */
	public void db()
	{
		SQLiteDatabase db=openOrCreateDatabase("MYDB", MODE_PRIVATE, null);
		db.execSQL("create table if not exists high_score(levelcnt number(5))");
		String sqlins="insert into high_score values('"+lvlcnt+"')";
		db.execSQL(sqlins);
		db.close();
		
	}
	/**
	 * Stops the cars and the level clock, if it has started.
	 */
	void stopTimers()
	{
		carTimer1.cancel();
		carTimer2.cancel();
		carTimer3.cancel();
		carTimer4.cancel();
		if (timechalu != null)
			timechalu.cancel();
	}
	public void invisible()
	{
		girl.setVisibility(View.INVISIBLE);
		car1.setVisibility(View.INVISIBLE);
		car2.setVisibility(View.INVISIBLE);
		car3.setVisibility(View.INVISIBLE);
		car4.setVisibility(View.INVISIBLE);
	}
}
