/*
 * Reads the high_score table of the private MYDB database and shows one level count from it,
 * creating the table first so that a fresh install finds it empty; the back button starts the menu
 * again and finishes this screen.
 */
package cross.road;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HighScore extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);
		TextView tv=findViewById(R.id.hs);
		SQLiteDatabase db=openOrCreateDatabase("MYDB", MODE_PRIVATE, null);
		db.execSQL("create table if not exists high_score(levelcnt number(5))");
		
		// Rows come in ascending order and each setText replaces the last, so the largest count is
		// what stays; with no rows the text stays empty.
		String sql="select * from high_score order by levelcnt";
		Cursor c1= db.rawQuery(sql, null);
		int in1=c1.getColumnIndex("levelcnt");
		
		tv.setText("");
		while(c1.moveToNext())
		{
			tv.setText("Your Highest Score is "+c1.getString(in1)+"\n");
		}
		c1.close();
		db.close();
		
		Button b1=findViewById(R.id.backhs);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent kk=new Intent(HighScore.this,CrossRoad.class);
				startActivity(kk);
				finish();
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_high_score, menu);
		return true;
	}

}
