/*
 * Static helpers that look up resources by name in the app's own package, using getIdentifier to
 * turn a name into an id and, for strings, reading the text.
 */
package com.evrovan.bluetooth.reflect;

import android.content.Context;
import android.widget.Toast;

public class GetResources 
{
	public static String GetString(Context context, String name)
	{
		// Stays null if the lookup throws, for example when no string has that name and the id is
		// 0, so callers must handle null.
		String value=null;
		
		try
		{
			int Id=getStringId(context, name);
			
			value=context.getResources().getString(Id);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static int GetDrawable(Context context, String name)
	{
		// A missing drawable makes getIdentifier return 0 without throwing, so the toast shows
		// only for other failures.
		int value=0;
		
		try
		{
			value=getDrawableId(context, name);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			Toast.makeText(context, name+" wrong", Toast.LENGTH_LONG).show();
		}
		
		return value;
	}

	/*
	 * 	Resources
	 */
	private static int getStringId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	private static int getDrawableId(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
