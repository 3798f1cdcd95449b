package com.valtalix.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.valtalix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Static helpers for saving, downloading, rotating and scaling bitmaps. The private constructor
 * keeps the class from being instantiated.
 */
public final class BitmapImage {

    /**
     * Default private constructor.
     *
     */
    private BitmapImage() {
    }

    /**
     * Method to save the bitmap.
     *
     * @param oBitmap Bitmap
     * @param oFilePhoto File
     * @param applyCompression boolean
     * @return boolean
     */
    public static boolean saveBitmap(Bitmap oBitmap, File oFilePhoto, boolean applyCompression) {
        FileOutputStream oOut;
        ByteArrayOutputStream oBOut;
        boolean bGuardado;
        int iCompressIndex;
        bGuardado = true;
        // JPEG quality runs from 0 to 100. Compression lowers it to 85, while 100 keeps the most
        // detail. JPEG also drops any alpha channel.
        iCompressIndex = applyCompression ? 85 : 100;
        try {
            //initialize byte array stream
            oBOut = new ByteArrayOutputStream();

            // The image is encoded in memory first, so a failing encode never creates or truncates
            // the target file.
            oBitmap.compress(Bitmap.CompressFormat.JPEG, iCompressIndex, oBOut);

            oFilePhoto.createNewFile();

            oOut = new FileOutputStream(oFilePhoto);
            try {
                oOut.write(oBOut.toByteArray());
            
            } finally {
                oOut.close();
            }

        } catch (Exception e) {
            // Any failure in encoding, creating or writing reports false, so the caller cannot
            // tell which step failed.
            bGuardado = false;
        }
        return bGuardado;
    }

    /**
     * Method to save the bitmap with the current date drawn on it.
     *
     * @param oBitmap Bitmap
     * @param oFilePhoto File
     * @param oResources Resources
     * @param applyCompression boolean
     * @return boolean
     */
    public static boolean saveBitmap(Bitmap oBitmap, File oFilePhoto, Resources oResources,
            boolean applyCompression) {
        Bitmap oBitmapFinal;
        try {
            // overlayImages subtracts its own offsets, which puts the date text 120 px left of the
            // right edge and 30 px above the bottom. For a 1000x800 photo its baseline starts at
            // (880, 770).
            oBitmapFinal = overlayImages(oBitmap, BitmapFactory.decodeResource(oResources,
                    R.drawable.ic_ok), oBitmap.getWidth() - 20, oBitmap.getHeight() - 20);
        } catch (Exception e) {
            // If decoding or drawing fails, false is returned and no file is written.
            return false;
        }

        return saveBitmap(oBitmapFinal, oFilePhoto, applyCompression);
    }

    /**
     * Método para guardar imagen del servidor.
     *
     * @param sUrl String
     * @param oFileDestino File
     * @return String
     */
    public static String saveImage(String sUrl, File oFileDestino) {
        // Returns the absolute path of the written file, or an empty string on failure. A failed
        // download may leave a partial file behind.
        URL oUrl;
        String sResultado;
        InputStream oIn = null;
        OutputStream oOs = null;
        try {
            oUrl = new URL(sUrl);
            oIn = oUrl.openStream();
            oOs = new FileOutputStream(oFileDestino);
            byte[] abBuffer;
            int iDatos;
            abBuffer = new byte[2048];
            while (true) {
                // read returns -1 only at end of stream and may fill only part of the buffer, so
                // just iDatos bytes are written.
                iDatos = oIn.read(abBuffer);
                if (iDatos == -1) {
                    break;
                }
                oOs.write(abBuffer, 0, iDatos);
            }
            sResultado = oFileDestino.getAbsolutePath();
        } catch (Exception e) {
            sResultado = "";
            e.printStackTrace();
        } finally {
            try {
                if (oOs != null) {
                    oOs.close();
                }
            } catch (Exception e) {
            }
            try {
                oIn.close();
            } catch (Exception e) {
            }
        }

        return sResultado;
    }

    /**
     * Method to draw the current date over a copy of a bitmap.
     *
     * @param oOrigen Base image
     * @param oNew Overlay image
     * @param iX left position
     * @param iY top position
     * @return overlay image
     */
    private static Bitmap overlayImages(Bitmap oOrigen, Bitmap oNew, int iX, int iY) {

        // Drawing needs a mutable bitmap, so the source is copied onto a new ARGB_8888 canvas and
        // is left unchanged.
        Bitmap oBitmapFinal = Bitmap.createBitmap(oOrigen.getWidth(),
                oOrigen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas oCanvas = new Canvas(oBitmapFinal);

        oCanvas.drawBitmap(oOrigen, 0f, 0f, new Paint());

        Paint oPaint = new Paint();
		oPaint.setColor(Color.WHITE);
        // The y argument is the text baseline. The text is drawn in white at the default paint
        // size.
        oCanvas.drawText(Util.getStringCurrentDate(null, false), iX - 100, iY - 10, oPaint);
        return  Bitmap.createBitmap(oBitmapFinal);
    }

    /**
     * Método para crear un bitmap con un tamaño determinado.
     *
     * @param sRutaOriginal String
     * @param iAltoRequerido int
     * @param iLargoRequerido int
     * @return Bitmap
     */
    public static Bitmap changeSize(String sRutaOriginal, int iAltoRequerido, int iLargoRequerido) {
        // resize takes width before height, so the last parameter is the width bound and the
        // middle one is the height bound. The full file is decoded without sampling.
        return resize(BitmapFactory.decodeFile(sRutaOriginal, new BitmapFactory.Options()),
                iLargoRequerido, iAltoRequerido);
    }
 // Method which will return Rotated Bitmap image
    public static Bitmap rotateBitmap(Bitmap bitmap,  float rotationAngleDegree){
        //Getting Width & Height of Bitmap
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        //Setting post rotate to the requested angle
        Matrix mtx = new Matrix();
        // Positive angles turn clockwise on screen. For 90 or -90 the result has width and height
        // swapped.
        mtx.postRotate(rotationAngleDegree);

        //Rotating Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Método para redimensionar un bitmap, y se fije a un ancho y alto máximo.
     * Mantiene las proporciones originales.
     *
     * @param oBitmap Bitmap
     * @param iMaxWidth int
     * @param iMaxHeight int
     * @return Bitmap
     */
    private static Bitmap resize(Bitmap oBitmap, int iMaxWidth, int iMaxHeight) {
        // Landscape images are turned upright, fitted and turned back, keeping the aspect ratio.
        // For a 1000x2000 bitmap with bounds 800x600 the ratio is 0.5, so it becomes 300x600. A
        // 2000x1000 bitmap with the same bounds ends as 800x400.
        int iWidthAux;
        int iHeightAux;
        int iHeight, iWidth;
        float fRatioBitmap, fRatioMax;
        boolean bRotated, bSet;
        bSet = false;
        bRotated = false;
        iWidthAux = oBitmap.getWidth();
        iHeightAux = oBitmap.getHeight();
        try {
        	if(iWidthAux> iHeightAux){
        		oBitmap = rotateBitmap(oBitmap, 90);
        		bRotated = true;
        	}
            
            fRatioBitmap = (float) oBitmap.getWidth() / (float) oBitmap.getHeight();
            fRatioMax = (float) iMaxWidth / (float) iMaxHeight;

            if (bRotated) {
            	fRatioMax = (float) iMaxHeight / (float) iMaxWidth;
            }
            
            iHeight = bRotated ? iMaxWidth : iMaxHeight;
            iWidth = bRotated ? iMaxHeight : iMaxWidth;

            // With finite ratios one branch always applies. If both bounds are 0 the ratio is NaN,
            // neither branch matches and no scaling happens.
            if (fRatioMax >= fRatioBitmap) {
                iWidth = (int) ((float) iHeight * fRatioBitmap);
                bSet = true;
            } else if (fRatioMax < fRatioBitmap) {
                iHeight = (int) ((float) iWidth / fRatioBitmap);
                bSet = true;
            }

            if (bSet) {
                oBitmap = Bitmap.createScaledBitmap(oBitmap, iWidth, iHeight, true);
            }
            
            if (bRotated) {
            	oBitmap = rotateBitmap(oBitmap, -90);	
       		}
        } catch (Exception e) {
        }            
        return oBitmap;
    }

    /**
     * Method to size of sample.
     * Calculate an inSampleSize for use in a BitmapFactory.Options object when
     * decoding bitmaps
     *
     * @param oOptions BitmapFactory.Options
     * @param iLargoReq int
     * @param iAltoReq int
     * @return int
     */
    public static int getSampleSize(BitmapFactory.Options oOptions, int iLargoReq, int iAltoReq) {

        // Returns the largest power of two that keeps both decoded sides at or above the requested
        // size. A 4000x3000 image with a 1000x750 request gives 2, which decodes to 2000x1500.
        final int iHeight = oOptions.outHeight;
        final int iWidth = oOptions.outWidth;
        int iInSampleSize = 1;

        if (iHeight > iAltoReq || iWidth > iLargoReq) {
            int iHalfHeight = iHeight / 2;
            int iHalfWidth = iWidth / 2;
            // Both halves must stay above the request, so the side with the smaller excess stops
            // the doubling.
            while ((iHalfHeight / iInSampleSize) > iAltoReq
                    && (iHalfWidth / iInSampleSize) > iLargoReq) {
                iInSampleSize *= 2;
            }
        }

        return iInSampleSize;
    }

    /**
     * Método para obtener el bitmap de una imagen al servidor, y redimensionarlo desde el servidor.
     *
     * @param sUrl String
     * @param iMaxWidth int
     * @param iMaxHeight int
     * @return Bitmap
     */
    public static Bitmap getServerImage(String sUrl, int iMaxWidth, int iMaxHeight) {
        // Returns null when the URL, the download or the decode fails.
        URL oUrl;
        Bitmap oBitmapResult;
        BitmapFactory.Options oBitmapOptions;
        InputStream oIs = null;
        oBitmapOptions = new BitmapFactory.Options();
        oBitmapResult = null;
        try {
            oUrl = new URL(sUrl);
            oIs = oUrl.openStream();

            //Decode bitmap with inSampleSize set
            oBitmapOptions.inJustDecodeBounds = true;
            // A bounds-only decode returns no bitmap but fills outWidth and outHeight, and it
            // consumes the stream.
            BitmapFactory.decodeStream(oIs, null, oBitmapOptions);
            // The bounds go in getSampleSize's parameter order, width first.
            oBitmapOptions.inSampleSize = getSampleSize(oBitmapOptions, iMaxWidth, iMaxHeight);
            oBitmapOptions.inJustDecodeBounds = false;

            oIs.close();
            // The image is fetched a second time because the first stream was used up finding the
            // bounds.
            oIs = oUrl.openStream();

            oBitmapResult = BitmapFactory.decodeStream(oIs, null, oBitmapOptions);
        } catch (Exception e) {
        } finally {
            try {
                oIs.close();
            } catch (Exception e) {
            }
        }
        return oBitmapResult;
    }

    /**
     * Función para copiar archivos.
     *
     * @param oIn InputStream
     * @param oOut OutputStream
     * @throws IOException
     */
    public static void copyFile(InputStream oIn, OutputStream oOut)
            throws IOException {
        // Neither stream is closed or flushed here. The caller owns both.
        byte[] buffer;
        int iRead;

        buffer = new byte[1024];
        while (true) {
            iRead = oIn.read(buffer);
            if (iRead == -1) {
                break;
            }
            oOut.write(buffer, 0, iRead);
        }
    }

    /**
     * Metodo para obtener el alto proporcional a un ancho solicitado.
     *
     * @param iBitmapHeight int
     * @param iBitmapWidth int
     * @param iWidthView int
     * @return int
     */
    public static int getImageHeight(int iBitmapHeight, int iBitmapWidth, int iWidthView) {
        // Multiplying before dividing keeps precision in integer math: a 600x800 image shown 400
        // wide gives 300. A zero width throws ArithmeticException, and the product must fit in an
        // int.
        return (iWidthView * iBitmapHeight) / iBitmapWidth;
    }

    /**
     * Método para crear un bitmap con un tamaño determinado.
     *
     * @param sRutaOriginal String
     * @param iAltoRequerido int
     * @param iLargoRequerido int
     * @return Bitmap
     */
    public static Bitmap changeSize2(String sRutaOriginal, int iAltoRequerido, int iLargoRequerido) {
        // Same as changeSize: the last parameter is the width bound.
        return resize(BitmapFactory.decodeFile(sRutaOriginal, new BitmapFactory.Options()),
                iLargoRequerido, iAltoRequerido);
    }

}
