/*
 * Checks that writing to a directory path, here the temp folder, returns false.
 */
package com.ralrezo.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CArchivosTest
{
	@Test
	public void devuelveFalsoSiLaRutaNoSePuedeAbrirComoArchivo()
	{
		assertFalse(CArchivos.mEscribirArchivo(System.getProperty("java.io.tmpdir"), "PRUEBA"));
	}
}
