package com.ralrezo.utils;

import java.io.FileWriter;
import java.io.PrintWriter;

public class CArchivos 
{
	/**
	 * Overwrites the file at pRuta, writing pData on ten lines; returns false if opening,
	 * writing or closing failed.
	 */
	public static boolean mEscribirArchivo(String pRuta,String pData) 
	{
		boolean flag = true;
		FileWriter fichero = null;
        PrintWriter pw = null;
        try
        {
            fichero = new FileWriter(pRuta);
            pw = new PrintWriter(fichero);
      
            for (int i = 0; i < 10; i++)
                pw.println(pData);
            flag = !pw.checkError();
 
        } catch (Exception e) {
          flag = false;
          e.printStackTrace();
        } finally {
           
           try {
           // Closing the FileWriter also releases the PrintWriter built on it.
           if (null != fichero)
              fichero.close();
           } catch (Exception e2) {
              flag = false;
              e2.printStackTrace();
           }
        }
		return flag;
	}
}
