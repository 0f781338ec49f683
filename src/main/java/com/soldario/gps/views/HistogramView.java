/*
 * Draws a satellite table as a custom View: a header row of glyphs in a font loaded from assets,
 * then one row per satellite with a constellation image, PRN number, SNR bar and value,
 * used-in-fix glyph, azimuth and elevation. setSatellites stores the list and requests a new
 * layout, because onMeasure derives every column position and the row height from the measured
 * size and the list length. dispatchDraw then paints the table through disegnaIstogramma, reading
 * the fields that onMeasure filled in. At least MIN_NBR_SAT rows are laid out, so short lists
 * leave empty rows below.
 */
package com.soldario.gps.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.soldario.gps.test.free.R;
import com.soldario.utilities.GraphUtil;

import java.util.List;

public class HistogramView extends View
{
	private Typeface	typeface;

	private Bitmap		satelliteCn;
	private Bitmap		satelliteJp;
	private Bitmap		satelliteRu;
	private Bitmap		satelliteXx;
	private Bitmap		satelliteUs;

	/**
	 * Starting values only; onMeasure overwrites these four from the measured width.
	 */
	private int					CORNER_RADIUS	= 20;
	private int					PRN_BORDER		= 40;
	private float				TEXT_SIZE		= 32;
	private float				HEAD_SIZE		= 48;

	private static final int	BG_COLOR		= 0x80000000;

	private int					MIN_NBR_SAT	= 15;
	private int					nbrSat;
	private List<GpsSatellite>	satellites		= null;

	public HistogramView(Context context)
	{
		super(context);
		// Only this constructor sets WRAP_CONTENT params; the XML constructor takes its layout
		// from the attributes.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		init(context);
	}

	public HistogramView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		// GPS_FONT is a static constant, so it is already set when the constructors call init.
		typeface = Typeface.createFromAsset(context.getAssets(), GPS_FONT);

		satelliteCn = BitmapFactory.decodeResource(context.getResources(), R.drawable.satellite_cn);
		satelliteJp = BitmapFactory.decodeResource(context.getResources(), R.drawable.satellite_jp);
		satelliteRu = BitmapFactory.decodeResource(context.getResources(), R.drawable.satellite_ru);
		satelliteUs = BitmapFactory.decodeResource(context.getResources(), R.drawable.satellite_us);
		satelliteXx = BitmapFactory.decodeResource(context.getResources(), R.drawable.satellite_xx);
	}

	private static final String GPS_FONT			= "fonts/gps_test.ttf";

	/**
	 * Rendered with the asset typeface, so each letter selects a symbol in that font rather than
	 * plain text.
	 */
	private static final String GLYPH_GPS_SAT		= "Q";
	private static final String GLYPH_NOT_USED		= "N";
	private static final String GLYPH_USED			= "O";
	private static final String GLYPH_SIGNAL		= "S";
	private static final String GLYPH_AZIMUTH		= "A";
	private static final String GLYPH_ELEVATION		= "t";
	
	private static final int COLOR_0 = 0xFFFF0000;
	private static final int COLOR_1 = 0xFFFF8000;
	private static final int COLOR_2 = 0xFFFFFF00;
	private static final int COLOR_3 = 0xFFc0ff00;
	private static final int COLOR_4 = 0xFF00FF00;

	private int					width;
	private int					height;
	private int					DIM_SATELLITE;
	private int					DIM_SNR_TXT;
	private int					DIM_SNR_BAR;
	private int					DIM_SNR;
	private int					DIM_USED;
	private int					DIM_AZIMUTH;
	private int					DIM_ELEVATION;

	private int					startSatText;
	private int					startSnr;
	private int					startSnrText;
	private int					startUsed;
	private int					startAzimuth;
	private int					startElevation;

	private float				rowHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		// Sizes scale linearly against a 480 px reference width using integer division; at width
		// 1080 both the corner radius and the text sizes become 45.
		CORNER_RADIUS = 20*width / 480;
		PRN_BORDER = 30*width / 480;

		HEAD_SIZE = 20*width / 480;
		TEXT_SIZE = 20*width / 480;
		
		// For width 480: PRN_BORDER 30 gives satellite 75, used 30, azimuth 60 and elevation 45,
		// leaving 270 for the SNR column, of which 240 is bar and 30 is text.
		DIM_SATELLITE = (PRN_BORDER * 5) / 2;
		DIM_USED = PRN_BORDER;
		DIM_AZIMUTH = PRN_BORDER * 2;
		DIM_ELEVATION = (PRN_BORDER * 3) / 2;
		
		DIM_SNR = width - DIM_SATELLITE - DIM_USED - DIM_AZIMUTH - DIM_ELEVATION;

		DIM_SNR_TXT = PRN_BORDER;
		DIM_SNR_BAR = DIM_SNR - DIM_SNR_TXT;

		int nbSats=(satellites == null)?0:satellites.size();

		nbrSat = (nbSats < MIN_NBR_SAT) ? MIN_NBR_SAT : nbSats;
		
		startSatText = (DIM_SATELLITE / 2);
		startSnr = DIM_SATELLITE;
		startSnrText = startSnr + DIM_SNR_BAR;
		
		// These equal startSnr plus the SNR width and onward, so with width 480 the columns start
		// at 75, 315, 345, 375 and 435.
		startUsed = width - DIM_ELEVATION - DIM_AZIMUTH - DIM_USED;
		startAzimuth = width - DIM_ELEVATION - DIM_AZIMUTH;
		startElevation = width - DIM_ELEVATION;

		// The extra row is the header; height 800 with 15 rows gives 50 px per row.
		rowHeight = (height / ((float) nbrSat + 1));

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The table is painted before super.dispatchDraw, so any children are drawn over it.
		disegnaIstogramma(canvas);
		super.dispatchDraw(canvas);
	}

	private void disegnaIstogramma(Canvas canvas)
	{
		GraphUtil.drawRoundedRect(canvas, 0f, 0f, width, height, Color.WHITE, BG_COLOR, 2, CORNER_RADIUS);

		// Vertical line (SNR column)
		GraphUtil.drawLine(canvas, (float)startSnr, 0f,(float) startSnr, (float)height, Color.WHITE, 1);		
		// Vertical line (used column)
		GraphUtil.drawLine(canvas, (float)startUsed, 0f,(float) startUsed, (float)height, Color.WHITE, 1);
		// Vertical line (azimuth column)
		GraphUtil.drawLine(canvas, (float)startAzimuth, 0f,(float) startAzimuth, (float)height, Color.WHITE, 1);
		// Vertical line (elevation column)
		GraphUtil.drawLine(canvas, (float)startElevation, 0f,(float) startElevation, (float)height, Color.WHITE, 1);

		float i;

		// Draws nbrSat separators at rowHeight times 1 through nbrSat.
		for (int idx = 1; idx < nbrSat + 1; idx++)
		{
			i = rowHeight * idx;
			// Row separators: solid under the header, dotted below
			if (idx == 1)
			{
				GraphUtil.drawLine(canvas, 0f, (float)i, (float)width, (float)i, Color.WHITE, 1);
			} else
			{
				GraphUtil.drawDottedLine(canvas, 0f, (float)i, (float)width, (float)i, Color.WHITE, 1);

			}
		}

		// Header cells span y from -4 to rowHeight, the row above the first separator.
		GraphUtil.drawHeaderText(canvas, GLYPH_GPS_SAT, 0, startSnr, -4, rowHeight, Color.YELLOW, 1, HEAD_SIZE, typeface);
		GraphUtil.drawHeaderText(canvas, GLYPH_SIGNAL, startSnr, startUsed, -4, rowHeight, Color.YELLOW, 1, HEAD_SIZE, typeface);
		GraphUtil.drawHeaderText(canvas, GLYPH_USED, startUsed, startAzimuth, -4, rowHeight, Color.YELLOW, 1, HEAD_SIZE, typeface);
		GraphUtil.drawHeaderText(canvas, GLYPH_AZIMUTH, startAzimuth, startElevation, -4, rowHeight, Color.YELLOW, 1, HEAD_SIZE, typeface);
		GraphUtil.drawHeaderText(canvas, GLYPH_ELEVATION, startElevation, width, -4, rowHeight, Color.YELLOW, 1, HEAD_SIZE, typeface);

		if (satellites != null)
		{
			int count = 0;
			int color;

			for (GpsSatellite oSatellite : satellites)
			{				
				float azimuth = oSatellite.getAzimuth();
				float elevation = oSatellite.getElevation();
				float snr = oSatellite.getSnr();
				int PRN = oSatellite.getPrn();
				boolean used = oSatellite.usedInFix();
				
				if (used)
				{
					// The cast binds before the division, so an SNR of 37.8 becomes 37, then
					// bucket 3; 40 and above fall to the default color.
					int iColor = (int) snr / 10;
					switch (iColor)
					{
						case 0:
							color = COLOR_0;
							break;
			
						case 1:
							color = COLOR_1;
							break;
			
						case 2:
							color = COLOR_2;
							break;
			
						case 3:
							color = COLOR_3;
							break;
			
						default:
							color = COLOR_4;
							break;
					}
				}
				else
				{
					color=Color.LTGRAY;
				}

				// Incremented before drawing, so the first satellite lands in row 1, just below
				// the header.
				count++;

				// A used satellite gets the top-bucket color for its glyph, any other the
				// lowest-bucket color.
				int colorUsed = (used) ? COLOR_4 : COLOR_0;
				String sPRN = "" + PRN;
				String sSNR = "" + (int) snr;
				String sUsed = (used) ? GLYPH_USED : GLYPH_NOT_USED;
				String sAzim = "" + (int) azimuth + "°";
				String sElev = "" + (int) elevation + "°";

				// This equals DIM_SNR_BAR * snr / 50, so an SNR of 50 fills the bar exactly; with
				// a 240 px bar, SNR 25 gives 120 px, and values above 50 reach past startSnrText.
				int barWidth = (int) (((float) DIM_SNR_BAR * snr * 4f / 200f));

				// Draw PRN number
				GraphUtil.drawHeaderText(canvas, sPRN, startSatText, startSnr, rowHeight*count, rowHeight*(count+1), Color.WHITE, 1, TEXT_SIZE);

				// Draw used flag
				GraphUtil.drawHeaderText(canvas, sUsed, startUsed, startAzimuth, rowHeight*count, rowHeight*(count+1), colorUsed, 1, TEXT_SIZE, typeface);

				// Draw Azim and Elev
				GraphUtil.drawHeaderText(canvas, sAzim, startAzimuth, startElevation,(float) rowHeight*count,(float) rowHeight*(count+1), Color.WHITE, 1, TEXT_SIZE);
				GraphUtil.drawHeaderText(canvas, sElev, startElevation, width,(float) rowHeight*count,(float) rowHeight*(count+1), Color.WHITE, 1, TEXT_SIZE);

				// Draw SNR Text and SNR Bar
				GraphUtil.drawSnrRect(canvas, (float)startSnr,(float) startSnr+barWidth,(float) rowHeight*count,(float) rowHeight*(count+1), Color.WHITE, color);

				// The SNR value sits in the DIM_SNR_TXT strip between startSnrText and startUsed.
				GraphUtil.drawHeaderText(canvas, sSNR,(float) startSnrText, (float)startUsed,(float) rowHeight*count,(float) rowHeight*(count+1), Color.WHITE, 2, TEXT_SIZE,PRN_BORDER/5f);

				// Draw satellite image
				if ((PRN >= 1) && (PRN <= 64))
				{
					// GPS US
					GraphUtil.drawBitmap(canvas,satelliteUs, 0f, startSatText, (float)rowHeight*count,(float) rowHeight*(count+1), 10, 5);
				} else if ((PRN >= 65) && (PRN <= 89))
				// GLONASS RU
				{
					GraphUtil.drawBitmap(canvas,satelliteRu, 0f, startSatText, (float)rowHeight*count,(float) rowHeight*(count+1), 10, 5);
				} else if ((PRN >= 120) && (PRN <= 138))
				// Augmentation (US)
				{
					GraphUtil.drawBitmap(canvas,satelliteUs, 0f, startSatText, (float)rowHeight*count,(float) rowHeight*(count+1), 10, 5);
				} else if ((PRN >= 173) && (PRN <= 193))
				// QZS (JP)
				{
					GraphUtil.drawBitmap(canvas,satelliteJp, 0f, startSatText, (float)rowHeight*count,(float) rowHeight*(count+1), 10, 5);
				} else if ((PRN >= 201) && (PRN <= 237))
				// CHINA
				{
					GraphUtil.drawBitmap(canvas,satelliteCn, 0f, startSatText, (float)rowHeight*count,(float) rowHeight*(count+1), 10, 5);
				}
				// Unknown
				else
				{
					GraphUtil.drawBitmap(canvas,satelliteXx, 0, startSatText, rowHeight*count,rowHeight*(count+1), 10, 5);
				}
			}
		}
	}
	
	/**
	 * The list is kept by reference; requestLayout makes onMeasure recompute the row count and row
	 * height, and invalidate repaints. Passing null leaves MIN_NBR_SAT empty rows and no satellite
	 * data.
	 */
	public void setSatellites(List<GpsSatellite> satellites)
	{
		this.satellites = satellites;
		requestLayout();
		invalidate();
	}
}
