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
        byte[] body1;
        // Inputs of 481 bytes or fewer skip this rotation, so body1 shares the xored array.
        if (xored.length > 481)
        {
            body1 = new byte[xored.length];
            System.arraycopy(xored, xored.length - 481, body1, 0, 481);
            System.arraycopy(xored, 0, body1, 481, xored.length - 481);
        }
        else
            body1 = xored;

        // Rotate the last 184 bytes to the front
        byte[] body0 = body1;
        // Applied after the 481-byte rotation, so the order matters: for 1000 bytes the final
        // array begins with the original bytes 335 to 518.
        if (body1.length > 184)
        {
            body0 = new byte[body1.length];
            System.arraycopy(body1, body1.length - 184, body0, 0, 184);
            System.arraycopy(body1, 0, body0, 184, body1.length - 184);
        }

        return body0;
    }

}
