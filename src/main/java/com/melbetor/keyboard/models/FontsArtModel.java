package com.melbetor.keyboard.models;

/**
 * One art style of the Big Text tool: each capital letter drawn as lines of text. Gson fills it
 * from assets fonts/fontN.json, keyed "A" to "Z".
 */
public class FontsArtModel {
    public String A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;
}
