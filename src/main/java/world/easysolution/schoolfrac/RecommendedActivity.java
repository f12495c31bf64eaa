/*
 * Builds a screen of recommended-app tiles from string-array resources named recommended1,
 * recommended2 and so on, read in order. Each array holds key=value entries that are parsed into a
 * RecommendedInfo. An entry is kept only if its drawable resolves and, outside Russian and
 * Ukrainian locales, it has an English name. Entries are shown two per inflated row. Tapping a
 * tile logs an event and opens the store page for the package stored in the tile's tag.
 */
package world.easysolution.schoolfrac;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import world.easysolution.schoolfrac.utils.FlurryUtils;

public class RecommendedActivity extends Activity implements View.OnClickListener{
	
	private List<RecommendedInfo> infoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RecommendedInfo info1;
		RecommendedInfo info2;
		super.onCreate(savedInstanceState);
		
		infoList = new ArrayList<RecommendedInfo>();
		
		int id = 1;
		int index = 1;
		
		// getIdentifier returns 0 when no array has that name, so the loop stops at the first gap:
		// with recommended1 and recommended3 but no recommended2, only recommended1 is read.
		while(id != 0){
			id = getResources().getIdentifier("recommended" + index, "array", getPackageName());
			if(id != 0){
				String[] arr = getResources().getStringArray(id);
				
				RecommendedInfo info = new RecommendedInfo();
				
				for(int j=0; j < arr.length; j++){
					// Keys that match nothing are ignored, and a repeated key overwrites the
					// earlier value.
					if(arr[j].startsWith("name=")) info.name = arr[j].replace("name=", "");
					if(arr[j].startsWith("name_en=")) info.nameEN = arr[j].replace("name_en=", "");
					if(arr[j].startsWith("package=")) info.packageName = arr[j].replace("package=", "");
					if(arr[j].startsWith("drawable=")) {
						info.drawableName = arr[j].replace("drawable=", "");
						// Stays 0 when no drawable of that name exists, which drops the entry
						// below.
						info.drawableRes = getResources().getIdentifier(info.drawableName, "drawable", getPackageName());
					}
				}
				
				// Example: in an English locale, an entry with name= but no name_en= is skipped.
				if((info.nameEN != null || isRusLang()) && info.drawableRes != 0)
					infoList.add(info);
			}
			
			index++;
		}
			
		setContentView(R.layout.activity_recommended);
		
		ViewGroup rootView = (ViewGroup) findViewById(R.id.rootView);
		
		// Pads an odd count with an empty info so that the i+1 read below stays in range; 3
		// entries become 4, giving 2 rows, and the empty slot is hidden.
		if(infoList.size() % 2 != 0){
			infoList.add(new RecommendedInfo());
		}
		
		for(int i=0; i < infoList.size(); i+=2){
			info1 = infoList.get(i);
			info2 = infoList.get(i+1);
			
			View recommendedItems = getLayoutInflater().inflate(R.layout.recommend_items, null);
	
			ImageView ivRecommended1 = (ImageView) recommendedItems.findViewById(R.id.ivRecomended1);
			ImageView ivRecommended2 = (ImageView) recommendedItems.findViewById(R.id.ivRecomended2);
			TextView tvRecommended1 = (TextView) recommendedItems.findViewById(R.id.tvRecommended1);
			TextView tvRecommended2 = (TextView) recommendedItems.findViewById(R.id.tvRecommended2);
			
			// A slot is filled only when name is set, even in locales where the text shown is
			// nameEN.
			if(info1.name != null){
				ivRecommended1.setImageResource(info1.drawableRes);
				ivRecommended1.setOnClickListener(this);
				// onClick reads the package name back from this tag.
				ivRecommended1.setTag(info1.packageName);
				if(isRusLang())
					tvRecommended1.setText(info1.name);
				else
					tvRecommended1.setText(info1.nameEN);
			} else {
				ivRecommended1.setVisibility(View.INVISIBLE);
				tvRecommended1.setVisibility(View.INVISIBLE);
			}
			
			if(info2.name != null){
				ivRecommended2.setImageResource(info2.drawableRes);
				ivRecommended2.setOnClickListener(this);
				ivRecommended2.setTag(info2.packageName);
				if(isRusLang())
					tvRecommended2.setText(info2.name);
				else
					tvRecommended2.setText(info2.nameEN);
			} else {
				ivRecommended2.setVisibility(View.INVISIBLE);
				tvRecommended2.setVisibility(View.INVISIBLE);
			}
	
			rootView.addView(recommendedItems);
		}
	}
	
	/**
	 * Russian and Ukrainian both show name; any other language shows nameEN.
	 */
	private boolean isRusLang(){
        Locale current = getResources().getConfiguration().locale;
        String lang = current.getLanguage();
        
        return (lang.equals("ru") || lang.equals("uk"));
	}
	
	@Override
	public void onClick(View v) {
		// Only filled slots get this listener, so the tag is set here.
		FlurryUtils.logEvent("goToRecommendedApp", v.getTag().toString());
		Intent intent = new Intent(Intent.ACTION_VIEW); 	        
        intent.setData(Uri.parse("market://details?id=" + v.getTag().toString())); 
        try {
        	startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	// No app here opens store links, so the tap does nothing.
        }
	}
	
	// Flurry
	@Override
    protected void onStart() {
        super.onStart();

        FlurryUtils.logEvent("RecommendedActivity onStart");
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryUtils.logEvent("RecommendedActivity onStop");
	}
}
