/*
 * Maps ping times and transfer speeds to opaque ARGB colours that run from red through
 * yellow-orange to green, using fixed bands with a linear blend between some of them. Download
 * speeds use the upload scale at half their value, and negative input gives dark grey.
 */
package org.torvodor.speedtest;

public class SpeedColors {
	
	/**
	 * Halving means download needs twice the upload speed for the same colour. For example, 12
	 * becomes 6, which is the green band.
	 */
	public int downloadSpeedColor(double value){
		return uploadSpeedColor(value/2);
	}
	
	/**
	 * Lower is better here. Under 50 is green. From 50 to 150, red is 55.5 + value, so 100 gives
	 * (155,210,41). From 150 to 300, both channels are capped at 255, giving yellow. From 300 up
	 * the colour is red.
	 */
	public int pingColor(double value){
		int red = 40;
	    int green = 40;
	    int blue = 40;
	    if(value < 0){
	    	red = 40;
	    	green = 40;
	    	blue = 40;
	    }else if(value < 50){
	    	red = 121;
	    	green = 190;
	    	blue = 41;
	    }else if(value < 150){
	        red = (int) (float) (55.5 + (value * 1));
	        green = (int) (float) (210.5 + (value * .0));
	        blue = 41;
	    }else if(value < 300){
	        red = Math.min((int) (float) (314 + (value * 0.0)), 255);
	        green = Math.min((int) (float) (334 + (value * 0.0)), 255);
	        blue = 41;
	    }else{
	    	//Highest ping level
	    	red = 190;
	    	green = 46;
	    	blue = 41;
	    }
	    return toArgb(red,green,blue);
	}
	
	/**
	 * Higher is better here. From 6 up is green. Above 3, 4.5 gives red 383-193.5 → 189 and green
	 * 108+58.5 → 166. Above 1, 2 gives red 221 and green 96. At 1 or below the colour is red.
	 */
	public int uploadSpeedColor(double value){
		int red = 40;
		int green = 40;
		int blue = 40;
		if(value < 0){
			red = 40;
			green = 40;
			blue = 40;
		}else if(value >= 6){
			red = 121;
			green = 190;
			blue = 41;
		}else if(value > 3){
			red = (int) (383 + (value * -43));
	        green = (int) (108 + (value * 13));
	        blue = 41;
		}else if(value > 1){
			red = (int) (159 + (value * 31));
	        green = (int) (float) ((value * 51) - 5.5);
	        blue = 41;
		}else{
			//Lowest speed level
			red = 190;
			green = 46;
			blue = 41;
		}
		return toArgb(red,green,blue);
	}
	
	/**
	 * Alpha is fixed at 0xFF. Each channel keeps only its low eight bits, so a value above 255
	 * would wrap instead of clamping.
	 */
	private int toArgb(int red, int green, int blue){
		int colour = 0XFF000000; //  fully opaque
        colour |= red << 16 & 0xFF0000; //  mask to one byte
        colour |= green << 8 & 0X00FF00; //  mask to one byte
        colour |= blue & 0X0000FF; //  mask to one byte
        return colour;
	}
}
