package com.belnevel.mediaapp;

public class Eggs {

    /**
     * XORs every byte with 0xF9, then rotates twice; the input array is left unchanged.
     */
    public static byte[] decryptEgg(final byte[] eggEncrypted)
    {
        final byte[] xored = new byte[eggEncrypted.length];
        for (int i = 0; i < eggEncrypted.length; i++)
            xored[i] = (byte)(eggEncrypted[i] ^ 0xF9);

        // Rotate the last 481 bytes to the front
        byte[] rotatedOnce;
        // Inputs of 481 bytes or fewer skip this rotation, so rotatedOnce shares the xored array.
        if (xored.length > 481)
        {
            rotatedOnce = new byte[xored.length];
            System.arraycopy(xored, xored.length - 481, rotatedOnce, 0, 481);
            System.arraycopy(xored, 0, rotatedOnce, 481, xored.length - 481);
        }
        else
            rotatedOnce = xored;

        // Rotate the last 184 bytes to the front
        byte[] rotatedTwice = rotatedOnce;
        // Applied after the 481-byte rotation, so the order matters: for 1000 bytes the final
        // array begins with the original bytes 335 to 518.
        if (rotatedOnce.length > 184)
        {
            rotatedTwice = new byte[rotatedOnce.length];
            System.arraycopy(rotatedOnce, rotatedOnce.length - 184, rotatedTwice, 0, 184);
            System.arraycopy(rotatedOnce, 0, rotatedTwice, 184, rotatedOnce.length - 184);
        }

        return rotatedTwice;
    }

}
