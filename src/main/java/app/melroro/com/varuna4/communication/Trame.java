/*
 * Encodes a frame into bytes and parses received bytes back into the same fields. Bit 3 (0x08) of
 * the flag byte picks the layout: a short frame has a 2-byte length and checksum and no reserve
 * byte, while a long frame has a 4-byte length and checksum plus a reserve byte. initTrameFanion
 * fills the fields and builds dataFinal; initTrameWithData parses a buffer big-endian and checks
 * it with the same calculCRC sum.
 */
package app.melroro.com.varuna4.communication;

import android.util.Log;

import app.melroro.com.varuna4.fonction.Fonction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public final class Trame {

	public int fanion;
	int taille_trame;
	int reseau;
	public int commande;
	public int reserve;
	public byte[] data;
	public int checksum;
	public byte[] dataFinal;



	public void initTrameFanion(int fanion, int reseau, int commande,
								int reserve, byte[] info, int checksum) {
		this.fanion = fanion;
		this.reseau = reseau;
		this.commande = commande;
		this.reserve = reserve;
		this.data = info;
		ByteArrayOutputStream tableauCourant = new ByteArrayOutputStream();

		// Short frame length counts the flag, 2 length, network, 2 command and 2 checksum bytes
		// plus the payload, so 3 data bytes give 11.
		if ((fanion & 0x08) != 8) {
			taille_trame = data.length + 8;
			// A checksum of -1 means compute it; any other value is sent unchanged.
			if (checksum == -1)
				this.checksum = calculCRC(this.fanion, taille_trame,
						this.reseau, commande, this.reserve, data);
			else
				this.checksum = checksum;

			// The parameter takes the stored value so the bytes written below match this.checksum.
			checksum = this.checksum;
			tableauCourant.write((byte) (fanion & 0xFF));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 0, 8));
			tableauCourant.write((byte) (reseau & 0xFF));
			tableauCourant.write((byte) Fonction.getBits(commande, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(commande, 0, 8));
			for (int i = 0; i < data.length; i++)
				tableauCourant.write(data[i]);
			tableauCourant.write((byte) Fonction.getBits(checksum, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(checksum, 0, 8));

		} else {
			// trame longue
			taille_trame = data.length + 13;
			// A long frame adds a reserve byte and widens length and checksum to 4 bytes, giving
			// 13 fixed bytes, so 3 data bytes give 16.
			if (checksum == -1)
				this.checksum = calculCRC(this.fanion, taille_trame,
						this.reseau, commande, this.reserve, data);
			else
				this.checksum = checksum;
			checksum = this.checksum;

			tableauCourant.write((byte) (fanion & 0xFF));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 24, 8));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 16, 8));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(taille_trame, 0, 8));
			tableauCourant.write((byte) (reseau & 0xFF));
			tableauCourant.write((byte) Fonction.getBits(commande, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(commande, 0, 8));
			tableauCourant.write((byte) (this.reserve & 0xFF));
			for (int i = 0; i < data.length; i++) {
				tableauCourant.write(data[i]);
			}
			tableauCourant.write((byte) Fonction.getBits(checksum, 24, 8));
			tableauCourant.write((byte) Fonction.getBits(checksum, 16, 8));
			tableauCourant.write((byte) Fonction.getBits(checksum, 8, 8));
			tableauCourant.write((byte) Fonction.getBits(checksum, 0, 8));
		}

		dataFinal = tableauCourant.toByteArray();
		try {
			tableauCourant.close();
		} catch (Exception e) {
		}
	}

	public void initTrameWithData(byte[] datainput) {

		ByteArrayInputStream bis;
		DataInputStream dis;
		int readF, readTail, readRes, readCmd, readRev, readCRC;
		try {

			bis = new ByteArrayInputStream(datainput);
			dis = new DataInputStream(bis);

			readF = dis.readByte() & 0xFF;
			if ((readF & 0x08) != 8) {

				readTail = dis.readShort() & 0xFFFF;
				readRes = dis.readByte() & 0xFF;
				readCmd = dis.readShort() & 0xFFFF;
				// Short frames carry no reserve byte, so it is taken as 0 for the checksum.
				readRev = 0;
				// A length below 8 gives a negative array size, and a length beyond the buffer
				// makes readFully hit the end; both exceptions reach the catch.
				byte[] readData = new byte[readTail - 8];
				dis.readFully(readData);
				readCRC = dis.readShort() & 0xFFFF;

				fanion = readF;
				taille_trame = readTail;
				reseau = readRes;
				commande = readCmd;
				reserve = readRev;
				data = readData;

				int calculatedCRC = calculCRC(fanion, taille_trame, reseau,
						commande, reserve, data);
				// Only the low 16 bits are compared, matching the 2 bytes on the wire: a sum of
				// 70000 becomes 4464.
				calculatedCRC = (short) calculatedCRC & 0xFFFF;
				if (readCRC == calculatedCRC)
					checksum = readCRC;
				else {
					Log.i("Varuna trame courte", "CRC calculé " + calculatedCRC
							+ "-> crc recu " + readCRC);
					// -1 marks a checksum mismatch while the parsed fields stay set.
					checksum = -1;
				}
			} else {
				readTail = dis.readInt();
				readRes = dis.readByte() & 0xFF;
				readCmd = dis.readShort() & 0xFFFF;
				readRev = dis.readByte() & 0xFF;

				// The length is checked before allocating, so a corrupt value cannot request a
				// huge or negative array.
				if (readTail < 13 || readTail > datainput.length)
					throw new EOFException();

				byte[] readData = new byte[readTail - 13];

				dis.readFully(readData);
				readCRC = dis.readInt();

				fanion = readF;
				taille_trame = readTail;
				reseau = readRes;
				commande = readCmd;
				reserve = readRev;
				data = readData;
				int calculatedCRC = calculCRC(fanion, taille_trame, reseau,
						commande, reserve, data);

				if (readCRC == calculatedCRC)
					checksum = readCRC;
				else {
					checksum = -1;
					Log.i("Varuna trame flux", "CRC calculé " + calculatedCRC
							+ "-> crc recu " + readCRC);
				}
			}

			dis.close();
			bis.close();

		}

		catch (Exception e) {
			// On any failure the frame is reset to zeros with a one-byte zero payload, so getData0
			// and afficheTrame still work; checksum 0 here differs from the -1 of a mismatch.
			fanion = 0;
			taille_trame = 0;
			reseau = 0;
			commande = 0;
			reserve = 0;
			data = new byte[1];
			data[0] = 0;
			checksum = 0;
			Log.i("Varuna trame", "Exception lecture trame");
		}
	}

	public void afficheTrame() {

		Log.i("Varuna trame", "Affiche trame fanion : " + fanion + " taille "
				+ taille_trame + " reseau : " + reseau + " commande  : "
				+ commande + " reserver : " + reserve + "data : " + data[0]);
	}

	public void afficheData() {
		Log.i("Varuna trame", "Affiche data");
	}

	public boolean data0isEqual(int valeur) {
		return (getData0() == valeur);
	}

	/**
	 * Unsigned first payload byte: a stored -1 gives 255.
	 */
	public int getData0() {
		return (data[0] & 0xFF);
	}

	/**
	 * Compares the frame size implied by the payload and flag with a given length, such as a
	 * received buffer size.
	 */
	public boolean isValide(int dataLength) {
		return (getTaille() == dataLength);
	}

	private int getTaille() {
		if (Fonction.getBit(this.fanion, 3))
			return data.length + 13;
		else
			return data.length + 8;
	}

	/**
	 * Plain sum of the unsigned bytes of the flag, all four length bytes, network, both command
	 * bytes, reserve and every payload byte. Example: flag 1, length 11, network 2, command 0x0103
	 * (bytes 3 and 1), reserve 0 and data 5,6,7 give 1+11+2+4+0+18 = 36.
	 */
	private int calculCRC(int Fanion, int Taille, int Reseau, int Commande,
						  int Reserve, byte[] Data) {
		int num_bytes = 0;
		int CRC;

		CRC = (Fanion & 0xFF)
				+ ((Taille >> 0) & 0xFF)
				+ ((Taille >> 8) & 0xFF)
				+ ((Taille >> 16) & 0xFF)
				+ ((Taille >> 24) & 0xFF)
				+ (Reseau & 0xFF) + ((Commande >> 0) & 0xFF)
				+ ((Commande >> 8) & 0xFF) + (Reserve & 0xFF);

		num_bytes = Data.length;

		for (int i = 0; i < num_bytes; i++) {
			CRC += (Data[i] & 0xFF);
		}
		return CRC;
	}

}
