/*
 * Draws the view's text itself, one character at a time, and wraps to a new line whenever the next
 * glyph would not fit in textShowWidth. After drawing, it resets the view height to the number of
 * lines drawn. The constructor reads size, colour, padding and margins as plain integer
 * attributes, with defaults picked by screen width in pixels. init reads the same values as styled
 * dimensions instead. onDraw uses whichever paint1, textShowWidth, paddingLeft and textSize were
 * set last.
 */
package com.dorvalix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dorvalix.app.R;

public class CustomLineTextView extends TextView{  
  
    /**
     * Measures each character in onDraw as well as drawing it. init replaces it with a new Paint.
     */
    private Paint paint1 ;  
    private float textSize;  
    private final  String namespace="http://www.fhsh.com/";  
    private int textColor;  
      
    private String text = null;  
    private float LineSpace = 0;  
    /**
     * Horizontal room for one line of text. A character moves to a new line when the room left on
     * the current line is smaller than its width.
     */
    private float textShowWidth;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
   

    public CustomLineTextView(Context context, AttributeSet attrs) {    
        super(context, attrs);    
        paint1 = new Paint();  
        DisplayMetrics dm = getResources().getDisplayMetrics();// 获得分辨率  
          
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");  
        // Default sizes by screen width: 10 below 480 px, 22 from 480 to 719 px, otherwise 33. An
        // explicit textSize attribute in the custom namespace overrides the default.
        if(dm.widthPixels<480)  
            textSize = attrs.getAttributeIntValue(namespace,"textSize", 10); 
        else if(dm.widthPixels<720&&dm.widthPixels>=480) 
            textSize = attrs.getAttributeIntValue(namespace,"textSize", 22);
        else
            textSize = attrs.getAttributeIntValue(namespace,"textSize", 33);
          
        textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);  
          
        // Default paddings by screen width: 30 below 480 px, 60 from 480 to 699 px, otherwise 80
        // when densityDpi is above 240 and 75 when it is not.
        if(dm.widthPixels<480){  
            paddingLeft = attrs.getAttributeIntValue(namespace,"paddingLeft", 30);  
            paddingRight = attrs.getAttributeIntValue(namespace,"paddingRight", 30);  
        }else if(dm.widthPixels<700&&dm.widthPixels>=480){  
            paddingLeft = attrs.getAttributeIntValue(namespace,"paddingLeft", 60);  
            paddingRight = attrs.getAttributeIntValue(namespace,"paddingRight", 60);  
        }else{  
            if(dm.densityDpi>240){  
                paddingLeft = attrs.getAttributeIntValue(namespace,"paddingLeft", 80);    
                paddingRight = attrs.getAttributeIntValue(namespace,"paddingRight", 80);  
            }else{  
                paddingLeft = attrs.getAttributeIntValue(namespace,"paddingLeft", 75);    
                paddingRight = attrs.getAttributeIntValue(namespace,"paddingRight", 75);  
            }  
        }  
          
        marginLeft = attrs.getAttributeIntValue(namespace,"marginLeft",0);  
        marginRight = attrs.getAttributeIntValue(namespace,"marginRight",0);  
          
        paint1.setTextSize(textSize);  
        paint1.setColor(textColor);  
        paint1.setAntiAlias(true);  
          
        // The integer product is divided before it becomes a float. For example, a 1080 px screen
        // with paddings of 80 and no margins gives 20520/20 = 1026, minus 160, which leaves 866.
        textShowWidth = dm.widthPixels * 19/20- paddingLeft - paddingRight - marginLeft - marginRight;  
    }  
      
    public void init(Context context,AttributeSet attrs) {  
        TypedArray a = context.obtainStyledAttributes(attrs,  
                R.styleable.customLintTextView);
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");  

        // getDimension returns pixels, and the fallbacks (20, 40, 10, 15) are used as raw pixel
        // values.
        textSize = a.getDimension(R.styleable.customLintTextView_textSize, 20);  
        paddingLeft = a.getDimension(R.styleable.customLintTextView_paddingLeft, 40);    
        paddingRight = a.getDimension(R.styleable.customLintTextView_paddingRight, 40);  
        marginLeft = a.getDimension(R.styleable.customLintTextView_marginLeft, 10);  
        marginRight = a.getDimension(R.styleable.customLintTextView_marginRight, 10);  
        textColor = a.getColor(R.styleable.customLintTextView_textColor, Color.BLACK);     
        float lineSpace = a.getDimension(R.styleable.customLintTextView_lineSpace, 15);  
        int textBack=a.getColor(R.styleable.customLintTextView_textBack, 0xFFFFFF);
        a.recycle();    
         
        LineSpace = lineSpace;  
        paint1 = new Paint();  
        paint1.setAntiAlias(true);  
        paint1.setColor(textColor);  
        paint1.setTextSize(textSize);  
		
		switch (textBack) {
			case 0x22B14C:// 绿色
				break;
			case 0xED1C24:// 红色
				break;
			case 0x00A2E8:// 蓝色
				break;
			case 0xFFF200:// 黄色
				break;
			default:
				break;
		 }
        DisplayMetrics dm = getResources().getDisplayMetrics();//获得分辨率  
        textShowWidth = dm.widthPixels * 19/20- paddingLeft - paddingRight - marginLeft - marginRight;  
    }  
  
    @Override
    protected void onDraw(Canvas canvas) {  
       // Rereads the current TextView text on every draw, so the android:text value read earlier
       // is replaced here.
       text = this.getText().toString();  
        int trueLine = 0 ;  
        if(text!=null){  
            float len = 0;  
            char[] text2 = text.toCharArray();  
            for(int i = 0 ; i < text2.length ; i++){  
                float temp = paint1.measureText(text2, i, 1);  
                // A newline is not drawn. It starts a new line and resets the running width.
                if("\n".equals(String.valueOf(text2[i]))){ 
                	trueLine+=1 ;  
                	len = 0 ;  
                }else{  
	                // Example: with 866 px of room, len 860 and a glyph 10 px wide, 6 < 10, so the
	                // glyph starts the next line at x = paddingLeft.
	                if(textShowWidth-len<temp){  
	                	trueLine+= 1 ;  
	                	len = 0 ;  
	                }  
	                // The baseline of line n (counting from 0) sits at (n+1)*textSize, so lines
	                // are spaced exactly one text size apart.
	                canvas.drawText(text2, i, 1, len+paddingLeft, textSize*(1+trueLine), paint1);  
	                len += temp;  
                }  
            }  
            // Example: three lines at textSize 33 give 3*33+5 = 104 px.
            setHeight((1+trueLine)*((int)(textSize))+5);    
        }  
    }  
  
}
