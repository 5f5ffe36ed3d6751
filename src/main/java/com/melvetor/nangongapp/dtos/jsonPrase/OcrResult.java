package com.melvetor.nangongapp.dtos.jsonPrase;

/**
 * 拍照识别身份证的结果，与NFC读卡结果一样含 idnum、name
 */
public class OcrResult extends NfcResult {
}
