/*
 * Reads game data from resource files in two formats. decodeRle walks a file of typed block
 * headers to the requested block, sets width, height and depth from that block's header, and
 * expands its run-length-encoded values into a flat int array. load2D and load3D then reshape that
 * array using the same dimension fields, which is why they call decodeRle before allocating.
 * loadImages reads a table of byte lengths and decodes a range of images into a caller's array.
 * Each load overwrites the dimension fields and decoded arrays, while buffer and input are static
 * and shared by all instances.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{
	byte blockType;
	int width, height, depth;
	int[] data1D;
	int[][] data2D;
	int[][][] data3D;
	private static byte[] buffer;
	private static InputStream input;
	public int[] lengths;

	public void load1D(int numberOfBlocks, String resource)
	{
		data1D = decodeRle(resource, numberOfBlocks);
	}

	public void load2D(int numberOfBlocks,String resource)
	{
		int[] buffer = decodeRle(resource, numberOfBlocks);
		data2D = new int[width][height];

		int x , y;
		
		// Each index maps to a column: with height 3, i=4 gives x=1, y=1.
		for (int i=0; i<buffer.length; i++)
		{
			x = i / height;
			y = i % height;
			
			data2D[x][y] = buffer[i];
		}		
	}

	public void load3D(int numberOfBlocks,String resource)
	{
		int index = 0;
		int[] buffer = decodeRle(resource, numberOfBlocks);
		
		data3D = new int[width][height][depth];
		
		// z varies fastest, so element (x,y,z) comes from index (x*height+y)*depth+z.
		for(int x = 0; x < width; x++)
		{
			for(int y = 0; y < height; y++)
			{
				for(int z = 0; z < depth; z++)
				{
					data3D[x][y][z] = buffer[index];
					index++;
				}
			}
		}
	}

	public int[] get1D(int numberOfBlocks, String resource)
	{
		load1D(numberOfBlocks, resource);
		return data1D;
	}

	public int[][] get2D(int numberOfBlocks, String resource)
	{
		load2D(numberOfBlocks, resource);
		return data2D;
	}

	public int[][][] get3D(int numberOfBlocks, String resource)
	{
		load3D(numberOfBlocks, resource);
		return data3D;
	}

	public int[] decodeRle(String resource, int numberOfBlocks)
	{
		int[] data = null;

		DataInputStream dataInput = new DataInputStream(getClass().getResourceAsStream(resource));

		try
		{
			int dataLength = 0;
			int count = 0;
			blockType = 0;

			// Read block headers; the data of every block before the requested one is skipped
			do
			{
				// The dimensions reset to 1, so a type-1 block yields count = width.
				width = height = depth = 1;
				blockType = dataInput.readByte();

				switch (blockType)
				{
				case 1:
					// Sizes are 16-bit little-endian values: the low byte is masked to unsigned
					// and the high byte is shifted. For example, bytes 0x10 and 0x01 give 272.
					width = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					dataLength = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
  					break;

				case 2:
					width = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					height = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					dataLength = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					break;

				case 3:
					width = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					height = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					depth = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					dataLength = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
					break;
				}

				// numberOfBlocks counts from 1. With 3, blocks 1 and 2 have their data skipped;
				// the loop ends after reading block 3's header, when the post-decrement sees 1.
				if (numberOfBlocks != 1)
					dataInput.skipBytes(dataLength);
			}
			while (numberOfBlocks-- != 1);

			count = width * height * depth;
			data = new int[count];

			byte data1;
			byte data2;

			for (int i=0; i<data.length; i++)
			{
				data1 = dataInput.readByte();

				// A byte of -128 is an escape. The next byte 2 means count 16-bit literal values
				// follow, and 3 means count copies of the following byte. Any other code leaves
				// the element at 0.
				if (data1 == -128)
				{
					data1 = dataInput.readByte();

					switch (data1)
					{
					case 2:
						count = dataInput.readByte();

						for (int j=1; j<=count; j++)
						{
							data[i] = dataInput.readByte() & 0xFF | dataInput.readByte() << 8;
							i++;
						}

						// Steps back one, because the for loop's i++ would otherwise skip the slot
						// after the run.
						i--;
						break;

					case 3:
						count = dataInput.readByte();
						data1 = dataInput.readByte();

						for (int j=1; j<=count; j++)
						{
							data[i] = data1;
							i++;
						}

						i--;
						break;
					}
				}
				else
				{
					data[i] = data1;
				}
			}
		}
		catch (EOFException er)
		{
			// A truncated resource yields null instead of a partial array.
			return null;
		}
		catch (IOException er)
		{
			er.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				dataInput.close();
			}
			catch (IOException er)
			{
				er.printStackTrace();
			}
		}

		return data;		
	}
	/**
	 * The file holds an unsigned count byte, then count 16-bit little-endian lengths, then each
	 * image's bytes followed by one extra byte. Images start through start+amt-1 land in imgs[0]
	 * through imgs[amt-1].
	 */
	public void loadImages(Image[] imgs,String name,int start,int amt)
	{
		DataInputStream dis;
		
		int bytes=0;
		int offsetAmt=1;
		try {
			input = getClass().getResourceAsStream(name);
			dis = new DataInputStream( input );
			
			int count = dis.readUnsignedByte();
			lengths = new int[count];
		
			
			for(int i=0;i<count;i++){
				byte offsetBytes1 = dis.readByte(); 
				byte offsetBytes2 = dis.readByte(); 
				int  length = (offsetBytes2 << 8) | (offsetBytes1 & 255);
				lengths[i] = length;	
				if(i<=amt) offsetAmt+=2;
			}
			for(int i=0;i<start;i++){
				// The +1 skips the separator byte that follows each image.
				dis.skipBytes(lengths[i]+1);
			}
			for(int i=0;i<amt;i++){
				buffer=null;
				buffer = new byte[lengths[start+i]];
				dis.readFully(buffer);
				
				imgs[i] = Image.createImage(buffer,0,buffer.length);

				// Discards the one-byte separator after the image.
				dis.readByte();
				
				offsetAmt+=lengths[start+i]+1;
				
				
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}
	
	
}
