/*
 * Holds one image's scene position, file name and optional float color array as a Serializable
 * record with plain getters and setters.
 */
package com.calbetec.t2rcmecy;

import java.io.Serializable;

public class ImageInfo implements Serializable
{
	public String   Filename;
	public int 		sencePos;
	/**
	 * Stays null unless the three-argument constructor or setColor supplies an array.
	 */
	public float[] 	color = null;
	public ImageInfo(int thesencePos,String Filename)
	{
		this.sencePos = thesencePos;
		this.Filename = Filename;
	}
	public ImageInfo(int thesencePos,String Filename,float[] RGBcolor)
	{
		this(thesencePos,Filename);
		this.color = RGBcolor; 
	}
	public String getFilename() {
		return Filename;
	}
	public void setFilename(String filename) {
		Filename = filename;
	}
	public int getSencePos() {
		return sencePos;
	}
	public void setSencePos(int sencePos) {
		this.sencePos = sencePos;
	}
	public float[] getColor() {
		return color;
	}
	public void setColor(float[] color) {
		this.color = color;
	} 
	
}
