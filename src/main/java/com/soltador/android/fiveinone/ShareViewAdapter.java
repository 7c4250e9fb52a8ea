package com.soltador.android.fiveinone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row adapter that pairs each label in data with the image at the same index. img must be at least
 * as long as data.
 */
public class ShareViewAdapter extends ArrayAdapter {
	  Context mContext;
	  int layoutResourceId;
	  String data[];
	Bitmap img[];
	
	  public ShareViewAdapter(Context mContext, int layoutResourceId, 
	    String[] data,Bitmap[] img) {
	    super(mContext, layoutResourceId, data);
	    this.layoutResourceId = layoutResourceId;
	    this.mContext = mContext;
	    this.data = data;
	   
	    this.img = img;
	  }

	  /*
	   * The convertView argument is a recycled row view.
	   * It will have a non-null value when ListView is asking you recycle the row layout. 
	   * So, when convertView is not null, you should simply update its contents instead of inflating a new row layout.
	   */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	   
	  
	    View row = convertView;
	    // A new row is inflated only when there is none to recycle. mContext must be an Activity
	    // for this cast to work.
	    if(convertView==null)
	    {
	      LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
	    
	      row = inflater.inflate(layoutResourceId, parent, false);
	     
	    }
	    String object = data[position];

	 
	    ImageView imgview = (ImageView)row.findViewById(R.id.imageItemText);
	    imgview.setImageBitmap(img[position]);
	    
	    TextView txt= (TextView)row.findViewById(R.id.printItemText);
	    txt.setText(object);

	    return row;
	  }
	}
