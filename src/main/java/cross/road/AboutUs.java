/*
 * Shows the about screen from the about_us layout; its button reopens the CrossRoad menu, and its
 * options menu comes from the about_us menu resource.
 */
package cross.road;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class AboutUs extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		Button b1=findViewById(R.id.button1);
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent kk=new Intent(AboutUs.this,CrossRoad.class);
				startActivity(kk);
				// Finishing here keeps the about screen off the back stack beneath the menu that
				// was just reopened.
				finish();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_us, menu);
		return true;
	}

}
