/*
 * Keeps JSON key names in one place as string constants, so code that reads or sends records names
 * a key through these fields and does not repeat the literal. Keys are matched case-sensitively,
 * so each value must equal the server's key exactly, and changing a constant changes every lookup
 * that goes through it.
 */
package com.ic.koperasismartdesa247;

public class Config {
    /**
     * This is the key under which a response holds its array of records, as in {"result": [ ...
     * ]}.
     */
    public static final String JSON_ARRAY = "result";

    //ini merupakan kolom-kolom pada JSON
    //string ini kita perlukan untuk mengambil data dari JSON
    //string ini juga harus sesuai dengan atribut yang ada pada PHP

    public static final String KEY_IDBERITA = "id_berita";
    public static final String KEY_IDUPLOAD = "idupload";
    public static final String KEY_JUDULBERITA = "judul_berita";
    public static final String KEY_ISIBERITAHTML = "isi_berita_html";
    public static final String KEY_WAKTUPUBLISH = "waktu_publish";
    public static final String KEY_PUBLISHER = "publisher";
    public static final String KEY_SLIDERPOTO1 = "slide_poto1";
    public static final String KEY_SLIDERPOTO2 = "slide_poto2";
    public static final String KEY_SLIDERPOTO3 = "slide_poto3";
    public static final String KEY_SLIDERPOTO4 = "slide_poto4";
    public static final String KEY_JUMLAHKOMENTAR = "jumlahkomentar";
    public static final String KEY_JUMLAHKOMENTARBALAS = "jumlahkomentarbalas";

    /**
     * These are generic status and message keys, so the same constants serve any reply that
     * reports its outcome with these two fields.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STATUS = "status";




    public static final String KEY_PASSWORD = "password";
    /**
     * KEY_NAMA and KEY_NAME further down are separate keys, nama and name, matching the separate
     * nama and name fields of Berita.
     */
    public static final String KEY_NAMA = "nama";
    public static final String KEY_TGL_LAHIR = "tgl_lahir";
    public static final String KEY_JENIS_KELAMIN = "jenis_kelamin";
    public static final String KEY_GOLONGAN_DARAH = "golongan_darah";
    public static final String KEY_AGAMA = "agama";
    public static final String KEY_ALAMAT_ASAL = "alamat_asal";
    public static final String KEY_ALAMAT_SEKARANG = "alamat_sekarang";
    public static final String KEY_PEKERJAAN = "pekerjaan";
    public static final String KEY_PENDIDIKAN_TERAKHIR = "pendidikan_terakhir";
    public static final String KEY_NICKNAME = "nickname";
    /**
     * KEY_ALAMAT_EMAIL and KEY_EMAIL below are two distinct keys, alamat_email and email, so a
     * value stored under one is not found by looking up the other.
     */
    public static final String KEY_ALAMAT_EMAIL = "alamat_email";
    public static final String KEY_NOMOR_TELEPON = "nomor_telepon";
    public static final String KEY_JABATAN = "jabatan";
    public static final String KEY_KTP = "ktp";
    public static final String KEY_EMAIL = "email";



    /**
     * va_bni and va_permata are separate keys from vanumber, so one record can hold a value under
     * each of them at the same time.
     */
    public static final String KEY_NAMA_BANK = "nama_bank";
    public static final String KEY_NOMOR_REKENING_BANK = "nomor_rekening_bank";
    public static final String KEY_NOMOR_DEBIT = "nomor_debit";
    public static final String KEY_VANUMBER = "vanumber";
    public static final String KEY_BONUS = "bonus";
    public static final String KEY_BANK_ACCOUNT_NUMBER = "bank_account_number";
    public static final String KEY_CDC = "cdc";
    public static final String KEY_STATUS_CDC = "status_cdc";
    public static final String KEY_VA_BNI = "va_bni";
    public static final String KEY_VA_PERMATA = "va_permata";
    public static final String KEY_BANK_ACCOUNT = "bank_account";
    public static final String KEY_TELEPHONE_NUMBER = "telephone_number";
    public static final String KEY_ADDRESS_IDENTITY_CARD = "address_identity_card";
    public static final String KEY_IDENTITY_CARD = "identity_card";
    public static final String KEY_REFERENSI = "referensi";
    public static final String KEY_ADDRESS_NOW = "address_now";
    public static final String KEY_BUNGA_PERSEN = "bunga_persen";
    public static final String KEY_KEAMANAN_VANUMBER = "keamanan_vanumber";

    public static final String KEY_IMAGE = "image";
    public static final String KEY_DARI = "dari";
    public static final String KEY_SAMPAI = "sampai";

    public static final String KEY_FACEBOOK = "facebook";
    public static final String KEY_NAME = "name";
    public static final String KEY_WAKTU_EDIT = "waktu_edit";
    /**
     * This has the same value as KEY_WAKTUPUBLISH above, so both constants look up the same
     * waktu_publish key, and editing one does not update the other.
     */
    public static final String KEY_WAKTU_PUBLISH = "waktu_publish";
    public static final String KEY_JUDUL_ABOUT = "judul_about";
    public static final String KEY_ISI_ABOUT = "isi_about";

    /**
     * Unlike the snake_case keys above, this one is camelCase (imageKTP), and because keys match
     * case-sensitively it must keep exactly this spelling.
     */
    public static final String KEY_IMAGE_KTP = "imageKTP";



}
