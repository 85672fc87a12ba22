/*
 * Computes deterministic hash-style values from strings, ints, longs, doubles, byte arrays, int
 * matrices and string maps. Each method derives its starting state from the public seed field and
 * feeds input elements one at a time into a few int accumulators. Add, xor, multiply, shift,
 * reverse and rotate steps do the mixing, and many steps pick a branch from two low state bits. No
 * method writes seed or any other field, so apart from mixInt's call into IntMixer, a result
 * depends only on seed and the arguments, and the methods can be called in any order. Inputs are
 * bounded: strings to 64 chars, arrays to 32 elements, matrices to 16 by 16 and sequences to 64
 * items, and null inputs are handled as empty.
 */
package app.hash22;

import app.hash61.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer12: a collection of hash-style mixing helpers.
 * Each method derives its working state from the same seed.
 */
public final class HashMixer12{

    /**
     * Every method reads this and none writes it, so changing it changes every output. Several
     * methods read it again inside their loops, so it must stay the same for the whole of a call
     * if results are to repeat.
     */
    public int seed = 497194;
    public final long baseKey;

    public HashMixer12(){
        baseKey = 223012114L;
    }

    /** 1) Split a string into chunks at hash-chosen positions. */
    public String[] chunkString(String text){
        int s = seed;
        int rev = Integer.reverse(s);
        int n = 223012632;
        int k = rev ^ 0xd4ae718;

        // A null text is handled as the empty string, so the method returns an empty array instead
        // of failing.
        text = text == null ? "" : text;
        // Only the first 64 chars are read; a 100-char string gives chunks covering chars 0 to 63
        // and the rest is dropped.
        int limit = Math.min(text.length(),64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < limit;i++){
            char c = text.charAt(i);
            int bits = c & 0x1f;
            Integer.rotateRight(n,bits);

            for(int w = 0;w < 2;w++){
                k -= s + k;
            }

            // Minus binds tighter than &, so tri is (s - c) & 3, a value from 0 to 3. The update
            // picked here feeds the rest of this iteration, because merged, mix and the new n are
            // all computed from the updated k, s and n.
            int tri = s - c & 3;
            if(tri == 0)k -= Integer.rotateRight(n,k & 0x1f);
            else if(tri == 1)s = (k >> (s & 0x1f)) + n * n;
            else s -= n >>> (seed & 0x1f) ^ n * n;

            // Order matters in the next steps: mix is taken from s as updated above, k is then
            // rebuilt from merged, s from that new k, and n last from that new s. Moving any of
            // these lines changes every later boundary.
            int merged = k - (n + k) * 141;

            int mix = n ^ Integer.rotateRight(s,(seed & 0x1f));

            k = merged - (Integer.reverseBytes(c) ^ s);

            s ^= Integer.rotateLeft(k,mix & 0x1f) - Integer.rotateRight(mix,bits);

            n = mix - (Integer.reverse(seed) ^ mix ^ ((seed | s) ^ s & 0x114));

            // The char is appended before the boundary test, so each emitted chunk is non-empty
            // and joining the array rebuilds the read prefix in order.
            sb.append(c);
            // By precedence this is ((rotateLeft(n,28) - k) ^ s) & 1, so a chunk ends after the
            // current char when that low bit is 0. The test works on UTF-16 chars, so a boundary
            // can fall between the two halves of a surrogate pair.
            if(((Integer.rotateLeft(n,28) - k ^ s) & 1) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last partial chunk; for empty text nothing was appended and the result is an
        // empty array.
        if(sb.length() > 0)out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /** 2) Hash string with caller-provided salt */
    public int hashWithSeed(String text,int salt){
        // Salt and seed are xored first, so the same text hashed with two salts starts from
        // different states; a salt equal to seed gives q = 0.
        int q = salt ^ seed;
        int w = Integer.reverseBytes(q);
        int e = 223012237;
        int x = w ^ 0xd4ae58d;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        for(int r = 0;r < limit;r++){
            char ch = text.charAt(r);

            int n = e + (e - e);
            e = n ^ (Integer.rotateLeft(q,q & 0x1f) ^ q * n);

            // This is ((x + e - q*e) * e) & 3. For 1 or 3, e stays as set on the line above. 0
            // folds the current char in, and 2 rotates e by seed's low five bits, so a char
            // changes the state only in branch 0.
            int c = (x + e - q * e) * e & 3;
            if(c == 0){
                e = q ^ ch ^ e;
            }else if(c == 2){
                e = Integer.rotateLeft(e,(seed & 0x1f)) ^ (e ^ q);
            }
            // x is rebuilt from seed and e each round, so e is what carries the text into the next
            // round's branch choice and into the final value.
            x = seed ^ e;
        }
        // Xor binds loosest, so the result is rotateLeft(e,25) ^ q ^ x; an empty text returns this
        // value for the initial state.
        return Integer.rotateLeft(e,25) ^ q ^ x;
    }

    /** 3) Mix a single integer into the state-based hash. */
    public int mixInt(int raw){
        // A new IntMixer is built on each call, and its result rather than raw drives every later
        // step, including the branch test below.
        int rawMix = new IntMixer().mixInt(raw);
        int u = seed ^ rawMix;
        int v = Integer.reverseBytes(u) ^ 0xd4ae789;
        int w = v ^ (Integer.reverse(seed) ^ u) - (v + 223012745) * 479;
        int m = u - (u - u + u * 223012745);
        int h = 0xd4ae789 ^ ((w + rawMix) * 601 ^ (w + 223012745) * 751);
        int r;
        // Signed comparison: the branch depends on the sign and size of the xored value, not just
        // on set bits.
        if((Integer.highestOneBit(rawMix) ^ h) >= h){
            int s = seed;
            r = h + (h * h + (m + s));
            m -= Integer.highestOneBit(s) ^ r;
        }else{
            r = h + ((m | h) ^ m & 0x2cf);
        }
        // Xor binds loosest, so this is seed ^ r ^ ((m + r) * 673) ^ (rotateLeft(r,9) + w), with
        // all products wrapping mod 2^32.
        return seed ^ r ^ (m + r) * 673 ^ Integer.rotateLeft(r,9) + w;
    }

    /** 4) Scale an array of doubles using hash state */
    public double[] scaleDoubles(double[] input){
        int v = seed;
        int s = Integer.reverse(v);
        int h = 223012452;
        int t = s ^ 0xd4ae664;

        // At most 32 values are read, and null gives a zero-length array, so the output length is
        // min(length, 32).
        int lim = input == null ? 0 : Math.min(input.length,32);
        double[] out = new double[lim];

        for(int idx = 0;idx < lim;idx++){
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in the high word, such as 1.0 and 2.0 whose low words are both 0, give
            // the same lo.
            int lo = (int)Double.doubleToLongBits(input[idx]);
            t -= (Integer.lowestOneBit(seed) ^ t) - (t - lo);
            h = h ^ (Integer.lowestOneBit(lo) ^ t) - (t ^ v) ^ v + lo;
            Integer.rotateRight(v,(lo & 0x1f));

            // Two rounds; h is left unchanged here, so only t moves, based on the bit count of h.
            for(int k = 0;k < 2;k++){
                t ^= Integer.bitCount(h) ^ t ^ (h ^ h);
            }

            // The multiplier ((...) & 0x7f) + 1.0 lies in 1 to 128, and the divisor |t| + 1 is at
            // least 1, so there is no division by zero. The cast to double before abs avoids int
            // overflow for Integer.MIN_VALUE. Example: input 2.0, masked value 3 and t = -5 give
            // 2.0 * 4 / 6, about 1.333. The factor is positive, so the sign is kept and NaN or
            // infinity stay NaN or infinity.
            out[idx] = input[idx] * (((Integer.rotateLeft(h,9) + t ^ v) & 0x7f) + 1.0) / (Math.abs((double)t) + 1.0);
        }
        return out;
    }

    /** 5) Combine two ints into one mixed value. */
    public int mixPair(int first,int second){
        // The two inputs are xored with seed here, but first is also used on its own below, so the
        // argument order can change the result.
        int c = second ^ first ^ seed;
        Integer.bitCount(c);
        int d = (223012299 + c) * 813 - (Integer.lowestOneBit(first) ^ c);
        int g = 223012299 + (d + first);

        // Three rounds update d and g in turn, each reading the other's latest value.
        for(int i = 0;i < 3;i++){
            d += (g ^ g) + (Integer.reverse(c) ^ c);
            g ^= c * c - ((g | d) ^ g & 0x235);
        }

        // (c ^ g) & 3 picks one of four updates, each touching one of c, d or g, and all three are
        // combined in the return.
        int h = (c ^ g) & 3;
        if(h == 0){
            c ^= first * c + (g + g) * 121;
        }else if(h == 1){
            d = g * g - d * seed;
        }else if(h == 2){
            g += d ^ g ^ Integer.rotateLeft(d,(g & 0x1f));
        }else{
            d += Integer.rotateRight(d,(first & 0x1f)) - Integer.rotateRight(g,(seed & 0x1f));
        }

        // Xor binds loosest: rotateLeft(g,9) ^ c ^ d.
        return Integer.rotateLeft(g,9) ^ c ^ d;
    }

    /** 6) Hash a small integer matrix into a long. */
    public long hashMatrix(int[][] m){
        int s = seed;
        int rev = Integer.reverse(s);
        int p = 223013063;
        int r = rev ^ 0xd4ae8c7;

        // Reads at most 16 rows and 16 columns per row. Null rows are skipped and ragged rows are
        // allowed, so each row is capped at its own length.
        int rows = m == null ? 0 : Math.min(m.length,16);
        for(int i = 0;i < rows;i++){
            int[] row = m[i];
            if(row == null)continue;
            int cols = Math.min(row.length,16);
            for(int j = 0;j < cols;j++){
                int v = m[i][j];

                // p is reset from s and the current value, so the value enters here and again in
                // the branch below.
                p = s - v;
                int k = p & 0x1f;
                int z = r + ((r >> (s & 0x1f)) - (r >>> k));
                int w;
                // (z | z) is z, and by precedence the left side is z ^ (z & 0x12b), which is z
                // with the bits of 0x12b cleared; it is then compared signed against s.
                if(((z | z) ^ z & 0x12b) >= s){
                    w = s - (z << k ^ Integer.rotateRight(s,v & 0x1f));
                    p = p ^ w ^ Integer.rotateLeft(p,z & 0x1f);
                }else{
                    w = (Integer.reverse(v) ^ p) - (seed + p);
                }
                r = z ^ p;
                s = (w & 0x1f7 ^ (v | w)) + (seed + r) * 737;

                // Four rounds each xor p with seed + r and rotate s into r by r's current low five
                // bits.
                for(int t = 0;t < 4;t++){
                    p ^= seed + r;
                    r ^= Integer.rotateRight(s,(r & 0x1f));
                }
            }
        }

        // Packs two ints: the high 32 bits are (rotateLeft(p,7) - r) ^ s and the low 32 bits are
        // p, masked so its sign extension does not touch the high half. Example: high value -1 and
        // p = 5 give 0xFFFFFFFF00000005.
        return (long)(Integer.rotateLeft(p,7) - r ^ s) << 32 ^ p & 0xffffffffL;
    }

    /** 7) XOR-combine two ints and mix bits. */
    public int combineInts(int left,int right){
        int mix = right ^ left ^ seed;
        int rev = Integer.reverseBytes(mix);
        int idBits = 223012167;
        int idHash = rev ^ 0xd4ae547;

        // A square is 0 mod 4 for even mix and 1 mod 4 for odd mix, so sel follows the parity of
        // mix; for mix = 3, 9 & 3 = 1.
        int sel = mix * mix & 3;
        if(sel == 0){
            idBits = idHash >> (seed & 0x1f);
        }else if(sel == 1){
            idBits = 223012167 - (223012167 - idHash ^ (Integer.bitCount(mix) ^ 0xd4ae547));
        }else{
            idHash ^= mix ^ idHash;
        }

        int any = mix | left;
        // Two masked views of mix are each xored with any and added, so acc depends on both
        // arguments through mix and on left directly.
        int acc = (mix & 0x2cb ^ any) + (mix & 0x4e ^ any);
        int diff = idBits - (acc + idHash);
        int tail = idHash - ((left | acc) ^ acc & 0x1c3 ^ ((acc | acc) ^ acc & 0x1a7));

        // Three rounds; diff is rotated right by 0, 1, then 2 bits, and tail takes diff's value
        // from before each update.
        for(int r = 0;r < 3;r++){
            tail -= diff - seed;
            diff -= Integer.rotateRight(diff,r & 0x1f) - (acc - acc);
        }
        // Minus binds before xor: (rotateLeft(diff,31) - tail) ^ acc.
        return Integer.rotateLeft(diff,31) - tail ^ acc;
    }

    /** 8) GCD-style mix of two signed ints with extra diffusion. */
    public long gcdMixLong(int x,int y){
        int w = x ^ y ^ seed;
        int rev = Integer.reverseBytes(w) ^ 0xd4ae679;
        // By precedence this is (223012473 * seed) ^ (223012473 + w), wrapping mod 2^32.
        int p = 223012473 * seed ^ 223012473 + w;
        int q = (rev + p) * 531 + (Integer.reverse(w) ^ p);
        int r = q + (Integer.rotateRight(p,(p & 0x1f)) + (q - x));

        // The do-while runs exactly 4 times, since loops1 counts 4, 3, 2, 1.
        int loops1 = 4;
        do{
            int t = w + (p + p) * 759;
            w = (Integer.lowestOneBit(p) ^ p) - (t & 0x2c3 ^ (t | t));
        }while(--loops1 > 0);

        // The casts to long come before abs, so Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. Adding a value from 0 to 255 plus 1 keeps k1 and k2 at least 1, so the loop
        // below ends and the result is positive.
        long k1 = Math.abs((long)x) + (w & 0xff) + 1L;
        long k2 = Math.abs((long)y) + (p & 0xff) + 1L;
        long t;
        // Euclid's algorithm leaves the greatest common divisor in k1. Example: k1 = 12, k2 = 18
        // gives (18,12), then (12,6), then (6,0), so k1 = 6.
        while(k2 != 0L){
            t = k1;
            k1 = k2;
            k2 = t % k2;
        }

        // The int expression w ^ (rotateLeft(p,7) - r) is sign-extended to long, so a negative
        // value flips all upper 32 bits of the gcd.
        return k1 ^ (w ^ Integer.rotateLeft(p,7) - r);
    }

    /** 9) XOR all bytes with a short key derived from seed. */
    public byte[] xorBytes(byte[] in,int key){
        int k = key ^ seed;
        Integer.bitCount(k);
        // Reads at most 32 bytes, and null gives an empty array, so the output length is
        // min(length, 32).
        int len = in == null ? 0 : Math.min(in.length,32);
        byte[] out = new byte[len];
        int state = 223012321;
        for(int i = 0;i < len;i++){
            byte b = in[i];
            Integer.reverseBytes(seed);
            // b is sign-extended to int, so a negative byte such as -1 sets every bit of merged.
            int merged = b | state;
            int t = state ^ (state & 0x2e4 ^ merged) - (merged ^ state & 0x67);
            int v = t & 0x64 ^ (t | t);
            int shifted = k << (seed & 0x1f);
            state = shifted ^ ((k | shifted) ^ k & 0x24b);
            // Two rounds fold state and k into v through masked and, or and xor terms.
            for(int r = 0;r < 2;r++){
                v = v & 0x2af ^ (v | state) ^ ((state | k) ^ state & 0x3cb);
            }
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(v ^ (Integer.rotateLeft(state,13) ^ k));
        }
        return out;
    }

    /** 10) Hash each element and return the hashed values sorted (selection sort). */
    public int[] sortInts(int[] data,boolean descending){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 223012923;
        int k = bits ^ 0xd4ae83b;
        // At most 32 elements are hashed, and null gives an empty array.
        int lim = data == null ? 0 : Math.min(data.length,32);
        int[] work = new int[lim];
        // Hashing pass: h, k and s carry over between elements, so each hash depends on all
        // earlier elements, and equal inputs at different positions generally hash differently.
        for(int i = 0;i < lim;i++){
            int mixed = h - ((k + s) * 407 + (data[i] ^ h));
            k = (mixed ^ k) + Integer.rotateLeft(k,mixed & 0x1f);
            int base = seed;
            int t = mixed - (k + base ^ (s + s) * 381);
            h = t ^ k - t;
            s = (s * k ^ k + h ^ Integer.lowestOneBit(base)) - (k << (h & 0x1f));

            for(int c = 0;c < 3;c++){
                h ^= (h | k) ^ h & 0x271 ^ (Integer.bitCount(h) ^ s);
                int cur = seed;
                k ^= (s + cur) * 525 - (h - cur);
            }
            work[i] = Integer.rotateLeft(h,11) + k ^ s;
        }
        // Selection sort over at most 32 values. The comparison is strict, so among equal values
        // the first one found stays best, and the sort is not stable. Example ascending on
        // [5,2,9]: i = 0 picks 2 and swaps, giving [2,5,9], and later passes leave it as is.
        for(int i = 0;i < lim;i++){
            int best = i;
            for(int j = i + 1;j < lim;j++){
                boolean pick = descending ? (work[j] > work[best])
                        : (work[j] < work[best]);
                if(pick){
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }
        return work;
    }

    /** 11) Chunk by bit flags using a different mix (words generator). */
    public List<String> chunkWordsList(String text){
        int s = seed;
        int rev = Integer.reverse(s);
        int bias = 223012748;
        int zz = rev ^ 0xd4ae78c;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        List<String> acc = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < limit;i++){
            // Reads the first limit chars from last to first; for "abc" the chars arrive as c, b,
            // a, so the joined chunks spell the read prefix reversed.
            char c = text.charAt((limit - 1 - i));
            int tmp = zz ^ (bias >> (seed & 0x1f)) + (zz + zz) * 519;
            zz = tmp - (tmp + s - (tmp + c) * 55);
            s = (s ^ c) + (s ^ Integer.bitCount(zz));

            // The subtraction can wrap, so this is not the same as s > bias. Example: s =
            // Integer.MAX_VALUE and bias = -1 give Integer.MIN_VALUE, which is not positive.
            if(s - bias > 0){
                s += zz >>> (seed & 0x1f) ^ Integer.rotateRight(zz,(s & 0x1f));
            }else{
                zz -= Integer.rotateLeft(s,s & 0x1f);
            }
            int carry = bias ^ ((zz | zz) ^ zz & 0x253);
            bias = carry - ((s ^ c) + (zz - carry));
            sb.append(c);
            // A chunk ends when the low three bits of ((rotateLeft(bias,25) - zz) ^ s) are all 0.
            if(((Integer.rotateLeft(bias,25) - zz ^ s) & 7) == 0){
                acc.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last run; empty or null text returns an empty list.
        if(sb.length() > 0)acc.add(sb.toString());
        return acc;
    }

    /** 12) Hash helper: mix two ints into one. */
    public int mixTwo(int u,int v){
        int vx = v ^ u ^ seed;
        int cy = Integer.reverseBytes(vx) ^ 0xd4ae844;
        int s = seed;
        // The constant is shifted unsigned by the low five bits of seed.
        int mid = cy + (223012932 >>> (s & 0x1f));
        int alt;
        // The arithmetic shift keeps the sign, so any negative mid is below 19 and takes the first
        // branch.
        if((mid >> (u & 0x1f)) < 19){
            alt = 0x1a95d088 ^ mid - (((vx | 0xd4ae844) ^ vx & 0x3cc) + (mid << 4));
        }else{
            alt = vx + 223012932 + s * vx;
        }

        int comp = vx ^ (alt + vx) * 213;
        int sum = comp + alt;
        // sum * 855 - sum * 285 equals sum * 570 mod 2^32, and the result is (alt - that) ^ (comp
        // ^ rotateLeft(223012932,13)).
        return alt - (sum * 855 - sum * 285) ^ (comp ^ Integer.rotateLeft(223012932,13));
    }

    /** 13) Cumulative multi-hash stream. */
    public long[] cumulativeHashes(int[] data){
        int v = seed;
        int rev = Integer.reverseBytes(v);
        int x = 223012587;
        int w = rev ^ 0xd4ae6eb;

        int lim = data == null ? 0 : Math.min(data.length,32);
        long[] out = new long[lim];
        // accum starts at 0 and keeps a running sum, so out[i] is the sum of the per-element
        // values for elements 0 to i.
        long accum = 0L;

        for(int i = 0;i < lim;i++){
            int d = data[i];
            // Precedence gives w + ((v | d) ^ (v & 0x2cf) ^ (x - d)).
            int t = w + ((v | d) ^ v & 0x2cf ^ x - d);
            int u = t + (x * x - (Integer.reverseBytes(t) ^ t));
            w = u - (seed + x + (Integer.highestOneBit(x) ^ u));

            for(int r = 0;r < 2;r++){
                w += (w + d) * 795 + Integer.rotateRight(w,(w & 0x1f));
                // v holds the seed read at entry and never changes, so after this loop x is
                // rotateRight(v, 1). From the second element on, x enters each iteration with that
                // value.
                x = Integer.rotateRight(v,(r & 0x1f));
            }

            // The high half is (rotateLeft(x,21) + w) ^ v and the low half is x. The long addition
            // wraps on overflow, with no exception.
            accum += (long)(Integer.rotateLeft(x,21) + w ^ v) << 32 ^ x & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /** 14) Hash each element of an int array. */
    public int[] mixArray(int[] src){
        int s = seed;
        int bits = Integer.bitCount(s);
        int c = 223012556;
        int b = bits ^ 0xd4ae6cc;

        // At most 32 elements, and null gives an empty array; out[i] follows from src[0..i], since
        // s, c and b carry over.
        int lim = src == null ? 0 : Math.min(src.length,32);
        int[] out = new int[lim];

        for(int i = 0;i < lim;i++){
            int v = src[i];
            // Precedence gives (b ^ (rotateLeft(c, b & 0x1f) - (c ^ c))) - (c + v - (s << (s &
            // 0x1f))).
            int step = (b ^ Integer.rotateLeft(c,(b & 0x1f)) - (c ^ c)) - (c + v - (s << (s & 0x1f)));
            int base = seed;
            s = s - (c - 1 - (step - base)) + c;
            c ^= s;
            b = (base + s) * 937;

            // Compares (c | s) ^ (c & 0x116) signed against the raw element value, so negative
            // elements usually take this branch.
            if(((c | s) ^ c & 0x116) > v){
                int x = b + (Integer.reverse(c) ^ c);
                b = x - (Integer.rotateRight(c,x & 0x1f) ^ (s ^ x));
            }else{
                s = b - s;
            }

            // Plus binds before xor: (rotateLeft(c,22) + b) ^ s.
            out[i] = Integer.rotateLeft(c,22) + b ^ s;
        }
        return out;
    }

    /** 15) Linear search by hash-dependent equality. */
    public int findMatchIndex(int[] data,int key){
        int key2 = seed ^ key;
        int rev = Integer.reverseBytes(key2);
        int range = 223013055;
        int bias = rev ^ 0xd4ae8bf;

        int limit = data == null ? 0 : Math.min(data.length,32);
        // Starts at -1 and is overwritten on each match, so the result is the last matching index,
        // or -1 when nothing matches or the array is empty or null.
        int ans = -1;
        for(int i = 0;i < limit;i++){
            int v = data[i];
            // The product wraps mod 2^32, so its sign does not follow the sign of key2 + v.
            if((key2 + v) * 909 > 9){
                range = (seed | key2) ^ key2 & 0x246;
            }else{
                bias -= key2 << (seed & 0x1f);
            }
            key2 ^= range - range;
            int t = range ^ range * key2 + (bias ^ bias);
            range = t ^ ((v | bias) ^ bias & 0x34b) - (bias + t);

            int loops = 3;
            // Three rounds, each changing either bias or key2 depending on whether key2's lowest
            // set bit xored into range changes it.
            do{
                if((Integer.lowestOneBit(key2) ^ range) != range){
                    bias ^= bias - key2;
                }else{
                    key2 += range - seed;
                }
            }while(--loops > 0);
            // The test compares against the caller's key, not key2: a match means
            // ((rotateLeft(range,13) - bias) ^ key2) == key.
            if((Integer.rotateLeft(range,13) - bias ^ key2) == key)ans = i;
        }
        return ans;
    }

    /** 16) Hash each element and insertion-sort the results. */
    public int[] insertionSortInts(int[] data,boolean descending){
        int s = seed;
        int rev = Integer.reverse(s);
        int mask = 223012482;
        int k = rev ^ 0xd4ae682;
        // At most 32 elements, and null gives an empty array.
        int lim = data == null ? 0 : Math.min(data.length,32);
        int[] out = new int[lim];
        for(int i = 0;i < lim;i++){
            int curr = data[i];
            Integer.rotateRight(mask,(k & 0x1f));
            int base = seed;
            k = s - base + (s + base);
            int t = mask & 0x287 ^ (mask | s);
            int u = t + (Integer.rotateLeft(t,base & 0x1f) ^ t - curr);
            mask = u - (u + u - Integer.rotateLeft(k,curr & 0x1f));

            // Picks one of four updates from (reverse(k) ^ k) & 3, each changing one of s, mask or
            // k.
            int sel = (Integer.reverse(k) ^ k) & 3;
            if(sel == 0){
                s -= k ^ s;
            }else if(sel == 1){
                mask = (s | mask) ^ s & 0x88 ^ mask;
            }else if(sel == 2){
                k = (k + k) * 655 ^ k;
            }else{
                mask += (mask >>> (mask & 0x1f)) + curr * mask;
            }
            // The hash for element i depends on every earlier element through s, k and mask.
            out[i] = Integer.rotateLeft(mask,27) ^ s ^ k;
        }
        // Insertion sort on the hashes. Example ascending on [3,1,2]: i = 1 shifts 3 right and
        // places 1 to give [1,3,2], then i = 2 shifts 3 and places 2 to give [1,2,3].
        for(int i = 1;i < lim;i++){
            int key = out[i];
            int j = i - 1;
            while(j >= 0){
                // The comparison is strict, so equal values are never moved past each other and
                // the sort is stable.
                boolean move = descending ? out[j] < key : out[j] > key;
                if(!move)break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** 17) Hash a string, read backwards, with a salt. */
    public int hashString(String text,int salt){
        int primed = salt ^ seed;
        int bits = Integer.bitCount(primed);
        int bias = 223012338;
        int big = bits ^ 0xd4ae5f2;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        for(int i = 0;i < limit;i++){
            // The first limit chars are read from last to first.
            char ch = text.charAt((limit - 1 - i));
            int mask = bias << (seed & 0x1f);
            int round = 3;
            // The do-while runs 3 times, with round at 3, 2, 1.
            do{
                // Signed comparison of mask ^ round against big; each round either rewrites big
                // from the char or rewrites mask.
                if((mask ^ round) >= big){
                    big = (primed << (ch & 0x1f)) - (big + primed) * 377;
                }else{
                    mask = mask ^ big ^ (primed + round) * 911;
                }
            }while(--round > 0);
            int s = seed;
            bias = mask ^ ((mask | primed) ^ mask & 0x9f ^ primed * s);
            big -= bias - s - (primed ^ big);
        }

        // Minus binds before xor: (rotateLeft(bias,2) - big) ^ primed.
        return Integer.rotateLeft(bias,2) - big ^ primed;
    }

    /** 18) Mix two ints into a long using the GCD of derived magnitudes. */
    public long hashPairLong(int first,int second){
        int y = first ^ second ^ seed;
        int px = 223013035 + (Integer.bitCount(y) ^ 0xd4ae8ab ^ first);
        Integer.lowestOneBit(px);
        int q = (y + y) * 299 + first;
        int state = q - px;
        int t = (px ^ (px - q ^ ((q | first) ^ q & 0x3d1))) + (state + q) * 23;

        // Both magnitudes are at least 1, so the gcd loop ends. Example: first = -7 with state &
        // 0xff = 10 gives winner = 7 + 10 + 1 = 18.
        long winner = Math.abs((long)first) + (state & 0xff) + 1L;
        long other = Math.abs((long)second) + (t & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm; other reaches 0 and winner holds the gcd, which is at least 1.
        while(other != 0L){
            tmp = winner;
            winner = other;
            other = tmp % other;
        }
        // state ^ (rotateLeft(t,3) + q) is an int that is sign-extended before the xor, so a
        // negative value flips the high 32 bits of the gcd.
        return winner ^ (state ^ Integer.rotateLeft(t,3) + q);
    }

    /** 19) Scale doubles into a new array (alternate kernel). */
    public double[] scaleDoublesAlt(double[] input){
        int s = seed;
        Integer.reverse(s);

        // At most 32 values, and null gives an empty array.
        int len = (input == null ? 0 : Math.min(input.length,32));
        double[] out = new double[len];

        for(int i = 0;i < len;i++){
            Double.doubleToLongBits(input[i]);

            // Four rounds per element; s carries over between elements.
            for(int r = 0;r < 4;r++){
                int t = (seed + s) * 167 ^ Integer.rotateRight(223012200,s & 0x1f);
                int u = seed + t;
                s += t ^ Integer.highestOneBit(223012200) ^ u;
            }

            int bits = s & 0x1f;
            int rot = Integer.rotateRight(s,bits);
            // The shift uses only the low five bits of the computed amount.
            int shifted = s << ((rot + (223012200 - seed + (rot + rot)) ^ 0xd4ae520) & 0x1f);
            int m = Integer.rotateLeft(223012200,bits) ^ shifted;
            // The multiplier is from 1 to 128 and the divisor |m| + 1 is at least 1; as in
            // scaleDoubles, the sign of each input is kept.
            out[i] = input[i] * (((Integer.rotateLeft(223012200,12) + m ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double)m) + 1.0);
        }
        return out;
    }

    /** 20) Running XOR of 64-bit hashes over an int array. */
    public long[] prefixHashes(int[] values){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int t = 223013056;
        int stride = rev ^ 0xd4ae8c0;

        int lim = values == null ? 0 : Math.min(values.length,32);
        long[] out = new long[lim];
        // mix starts at 0 and each out[i] is the xor of the 64-bit values of elements 0 to i, so
        // out[i] ^ out[i-1] gives element i's own value.
        long mix = 0L;
        for(int i = 0;i < lim;i++){
            int q = values[i];

            int r = seed * t + (s & 0x2e2 ^ (s | stride));
            stride -= (t << (stride & 0x1f)) - (Integer.reverse(stride) ^ r);

            int base = seed;
            t += stride >>> (base & 0x1f);
            // The unsigned shift gives a non-negative value unless seed's low five bits are 0, and
            // it is then compared signed with the element q.
            if((stride >>> (base & 0x1f)) <= q){
                stride = t ^ Integer.reverse(q);
                r = t ^ Integer.lowestOneBit(t);
            }else{
                t += Integer.rotateRight(t,(t & 0x1f));
            }
            int cur = seed;
            s = r + (stride * cur - stride * cur);
            // Picks one of four updates from (t ^ s) & 3.
            int mid = (t ^ s) & 3;
            if(mid == 0){
                stride -= s + t ^ q + stride;
            }else if(mid == 1){
                stride = (t | t) ^ t & 0x168 ^ stride;
            }else if(mid == 2){
                t += s >>> (cur & 0x1f) ^ (Integer.highestOneBit(q) ^ s);
            }else{
                s -= Integer.rotateLeft(stride,(cur & 0x1f));
            }

            // The high half is (rotateLeft(t,14) - stride) ^ s and the low half is t, masked so it
            // does not touch the high bits.
            mix ^= (long)(Integer.rotateLeft(t,14) - stride ^ s) << 32 ^ t & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /** 21) Convert a key into a printable-ish token. */
    public String toPrintableHash(String text){
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 223012832;
        int flip = rev ^ 0xd4ae7e0;
        text = text == null ? "" : text;
        // The output has one char per read char, so its length is min(length, 64).
        int limit = Math.min(text.length(),64);

        StringBuilder out = new StringBuilder();

        for(int i = 0;i < limit;i++){
            char c = text.charAt(i);
            int base = seed;
            int tangle = h - (h - base);
            int t = s ^ (tangle + flip) * 815;
            s = t * tangle + (t + flip);
            // The value is (tangle * flip) & 3; 0 and 1 have their own updates, and 2 and 3 share
            // the last one.
            int dir = tangle * flip & 3;
            if(dir == 0){
                flip -= ((tangle | s) ^ tangle & 0xec) - (s + s);
            }else if(dir == 1){
                s = (s + base) * 357;
            }else{
                flip ^= tangle >> (s & 0x1f) ^ flip - base;
            }
            flip -= s ^ c;
            // Two rounds; in the first round r is 0, so flip is unchanged by the tangle term.
            for(int r = 0;r < 2;r++){
                s -= s >> (tangle & 0x1f);
                flip -= tangle * r;
            }
            h = tangle - (tangle - tangle);
            // Six low bits plus 32 give a code from 32 to 95, so every output char is in the
            // printable ASCII range from space (0) to underscore (63).
            out.append((char)(((Integer.rotateLeft(h,5) ^ s ^ flip) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Hash a small integer matrix into a long (alternate mix). */
    public long hashMatrixLong(int[][] m){
        int s = seed;
        int rev = Integer.reverse(s);
        int p = 223012533;
        int q = rev ^ 0xd4ae6b5;

        // At most 16 rows and 16 columns per row are read; null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length,16);
        for(int i = 0;i < rows;i++){
            int[] row = m[i];
            if(row == null)continue;
            int cols = Math.min(row.length,16);
            for(int j = 0;j < cols;j++){
                int v = m[i][j];
                int bits = s & 0x1f;
                int left = Integer.rotateLeft(p,bits);
                int mid = s - (Integer.rotateLeft(q,bits) ^ left);
                // The rotation by the value's low five bits picks the update: 0 and 1 have their
                // own, and 2 and 3 share the last.
                int k = Integer.rotateLeft(q,(v & 0x1f)) & 3;
                if(k == 0){
                    p -= q - v;
                }else if(k == 1){
                    q += (mid + p) * 295 ^ mid * v;
                }else{
                    q -= (p >>> (p & 0x1f)) + ((seed | p) ^ p & 0x15d);
                }
                int x = p ^ q;
                // p takes in the value a second time here, so a value matters even when its branch
                // did not read it.
                p = x - (v + mid + x * q);
                s = mid ^ ((p | mid) ^ p & 0x3d4 ^ q - mid);
            }
        }

        // The high half is (rotateLeft(p,26) + q) ^ s and the low half is p.
        return (long)(Integer.rotateLeft(p,26) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /** Copy a map, appending a hash-derived hex tag to each prefixed key. */
    public Map<String,String> prefixKeys(Map<String,String> in,String pref){
        int s = seed;
        int bits = Integer.bitCount(s);
        int m = 223013036;
        int k = bits ^ 0xd4ae8ac;
        // Insertion order follows the input map's iteration order. A null map returns a new empty
        // map.
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null)return out;
        pref = pref == null ? "" : pref;

        for(Map.Entry<String,String> ent : in.entrySet()){
            // A null key becomes the string "null" and is hashed as that string.
            String key = String.valueOf(ent.getKey());
            int cc = key.hashCode();

            if((Integer.reverseBytes(seed) ^ m) != m){
                int base = seed;
                s -= (m | base) ^ m & 0x6b ^ (s ^ m);
                m = (m + s) * 149 ^ m - base;
            }else{
                s += Integer.rotateRight(s,(s & 0x1f)) + (m >> (cc & 0x1f));
            }
            // Shift binds tighter than &, so tri is (m >> (cc & 0x1f)) & 3, a value from 0 to 3.
            int tri = m >> (cc & 0x1f) & 3;
            if(tri == 0)m = s * s;
            else if(tri == 1)s = m * cc;
            else if(tri == 2)s += (s + s) * 391;
            else if(tri == 3)m -= (k + s) * 687 - k * m;
            else k ^= k - m;

            int rot = Integer.rotateLeft(k,(seed & 0x1f));
            int cur = seed;
            int x = m + (rot ^ s >> (cur & 0x1f));
            m = x - (x - cc ^ Integer.rotateLeft(k,(cur & 0x1f)));
            k ^= (k | s) ^ k & 0x206;

            // toHexString gives unsigned lowercase hex without leading zeros, so -1 gives
            // "ffffffff" and 0 gives "0". The tag follows the key with no separator, so key "a"
            // with tag "1b" and key "a1" with tag "b" both give "a1b", and the later put replaces
            // the earlier value.
            String outKey = pref + key + Integer.toHexString(Integer.rotateLeft(m,30) - k ^ s);
            // A null value is stored as the string "null".
            out.put(outKey,String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Split a string, read backwards, into hash-chosen runs. */
    public String[] chunkRuns(String text){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int x = 223012761;
        int z = rev ^ 0xd4ae799;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for(int i = 0;i < limit;i++){
            // Reads the first limit chars from last to first, so the joined runs spell the read
            // prefix reversed.
            char ch = text.charAt((limit - 1 - i));
            Integer.lowestOneBit(z);

            // Four equal additions of x shifted by seed's low five bits.
            for(int j = 0;j < 4;j++){
                s += x << (seed & 0x1f);
            }

            int t = s + (s >>> (seed & 0x1f) ^ (z + z) * 633);
            s = t ^ z << (t & 0x1f);

            // Plus binds before &, so decide is (s + z) & 3.
            int decide = s + z & 3;
            if(decide == 0){
                x += s - ch - ((z | s) ^ z & 0x1c7);
            }else if(decide == 1){
                x += (x | z) ^ x & 0x27a ^ (x + x) * 567;
            }else if(decide == 2){
                s = x ^ ch;
            }else{
                z += x << (x & 0x1f);
            }

            int u = z + (Integer.highestOneBit(ch) ^ z);
            int dbl = x + x;
            z = u ^ dbl;
            x ^= dbl ^ Integer.rotateLeft(x,(seed & 0x1f));
            run.append(ch);

            // Only bit 2 is tested: a run ends when bit 2 of rotateLeft(x,15) ^ s ^ z is 0.
            if(((Integer.rotateLeft(x,15) ^ s ^ z) & 4) == 0){
                out.add(run.toString());
                run.setLength(0);
            }
        }

        // Flushes the last run; empty or null text returns an empty array.
        if(run.length() > 0)out.add(run.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Hash each element and insertion-sort the results (alternate mix). */
    public int[] sortIntsAlt(int[] input,boolean descending){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int u = 223012234;
        int t = rev ^ 0xd4ae58a;
        int len = input == null ? 0 : Math.min(input.length,32);
        int[] res = new int[len];

        for(int i = 0;i < len;i++){
            int cur = input[i];
            // Both entries feed the loop below, which uses each entry's low five bits as an
            // unsigned shift of u.
            int[] temp = new int[] {s + cur,u ^ s};

            for(int k = 0;k < 2;k++){
                t = ((t | s) ^ s & 0x140) + (u >>> (temp[k] & 0x1f));
            }

            int x = s + ((Integer.highestOneBit(seed) ^ u) - Integer.rotateLeft(u,t & 0x1f));
            int base = seed;
            s = x * base - u;
            t += t ^ t;
            // Precedence gives ((t | cur) ^ (t & 0x366)) < t, a signed comparison.
            if(((t | cur) ^ t & 0x366) < t){
                s ^= (cur | s) ^ s & 0x1fe ^ s * cur;
                t += t << (t & 0x1f) ^ (s + u) * 161;
            }else{
                u ^= s << (base & 0x1f);
            }
            // The hash for element i depends on earlier elements through s, t and u.
            res[i] = Integer.rotateLeft(u,28) - t ^ s;
        }
        // A stable insertion sort, the same as in insertionSortInts.
        for(int i = 1;i < len;i++){
            int val = res[i];
            int j = i - 1;
            while(j >= 0){
                boolean go = descending ? res[j] < val : res[j] > val;
                if(!go)break;
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = val;
        }
        return res;
    }

    /** Count characters of a string into 15 hash-chosen bins. */
    public int[] histogramString(String text){
        int t = seed;
        int factor = Integer.bitCount(t) ^ 0xd4ae791;

        text = text == null ? "" : text;
        int lim = Math.min(text.length(),64);

        // Bins 0 to 14; a null or empty text returns all zeros.
        int[] bins = new int[15];

        for(int i = 0;i < lim;i++){
            char c = text.charAt((lim - 1 - i));
            int x = t ^ (factor + c) * 677;
            t = x ^ (c ^ factor ^ ((seed | x) ^ x & 0x283));
            int k = 3;
            // The body runs 3 times and sees k as 2, 1, then 0.
            while(k-- > 0){
                factor ^= factor ^ 0xd4ae791 ^ (Integer.lowestOneBit(t) ^ 0xd4ae791);
                t -= (t + factor) * 677 ^ (0xd4ae791 ^ k);
            }

            int base = seed;
            int y = factor - (factor + base) * 45;
            // The addition can wrap, so this is not just base >= 0. Example: base = 1 and y =
            // Integer.MAX_VALUE give Integer.MIN_VALUE, which is below y.
            if(base + y >= y){
                t ^= (t << (t & 0x1f)) - (y + 223012753) * 445;
                factor = y + ((0xd4ae791 | t) ^ 0x280);
            }else{
                factor = y ^ t + t;
            }

            // Masking the sign bit makes h non-negative, so h % 15 is from 0 to 14.
            int h = (Integer.rotateLeft(223012753,31) - factor ^ t) & 0x7fffffff;
            // Each char adds 1 to 4, so the bins sum to between lim and 4 * lim.
            bins[h % 15] += (factor & 3) + 1;
        }
        return bins;
    }

    /** Scramble a single int. */
    public int scrambleInt(int n){
        int m = seed ^ n;
        int h = Integer.reverse(m) ^ 0xd4ae55b;

        for(int r = 0;r < 2;r++){
            m ^= 223012187 - n;
        }

        // rotateLeft uses only the low five bits of n.
        int q = 223012187 - (Integer.rotateLeft(223012187,n & 0x1f) + 223012187 * m);
        int w = h - (h - q);
        // Precedence gives m ^ (rotateLeft(q,5) - ((((w - m) ^ w) + m) * 341 - (q + m))).
        return m ^ Integer.rotateLeft(q,5) - (((w - m ^ w) + m) * 341 - (q + m));
    }

    /** Count characters of a string into 6 hash-chosen bins. */
    public int[] histogramSix(String text){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int blend = 223012135;
        int reservoir = rev ^ 0xd4ae527;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        int[] freq = new int[6];

        for(int i = 0;i < limit;i++){
            char ch = text.charAt((limit - 1 - i));
            int base = seed;
            int primary = (reservoir ^ (Integer.rotateRight(blend,base & 0x1f) ^ (s ^ base)))
                    + (ch + s - (Integer.bitCount(blend) ^ blend));
            // Four rounds; each either adds 0 to blend or multiplies it by s, chosen by a signed
            // comparison.
            int loops = 4;
            do{
                if(Integer.rotateRight(s,blend & 0x1f) >= blend){
                    blend += primary ^ primary;
                }else{
                    blend *= s;
                }
            }while(--loops > 0);

            reservoir = primary - (Integer.reverse(seed) ^ s);
            blend ^= Integer.rotateRight(s,(seed & 0x1f));

            // Masking the sign bit keeps the value non-negative, so key is from 0 to 5.
            int key = ((Integer.rotateLeft(blend,3) + reservoir ^ s) & 0x7fffffff) % 6;
            // Each char adds 1 to 4 to its bin.
            freq[key] += (reservoir & 3) + 1;
        }
        return freq;
    }

    /** Hash a small integer matrix into a long (third mix). */
    public long hashIndexedLong(int[][] grid){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h = 223012941;
        int k = rev ^ 0xd4ae84d;

        // At most 16 rows and 16 columns per row are read; null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length,16);
        for(int i = 0;i < rows;i++){
            int[] row = grid[i];
            if(row == null)continue;
            int cols = Math.min(row.length,16);
            for(int j = 0;j < cols;j++){
                int v = grid[i][j];

                // Runs twice; base is set inside the loop, so it holds seed when it is used below.
                int depth = 2;
                int base;
                do{
                    base = seed;
                    k = k - (s + base) + (h ^ s);
                }while(--depth > 0);

                k -= s - h - (Integer.bitCount(base) ^ h);
                int bits = k & 0x1f;
                int x = h ^ Integer.rotateRight(k,bits) - (Integer.reverse(s) ^ s);
                int y = x ^ (x << bits) - (seed + k);
                int z = Integer.bitCount(s) ^ y;
                int cur = seed;
                int w = y ^ z + (k - cur);
                h = w + (((w | cur) ^ w & 0x156) - Integer.rotateLeft(w,(w & 0x1f)));
            }
        }

        // The high half is rotateLeft(h,22) ^ s ^ k and the low half is h.
        return (long)(Integer.rotateLeft(h,22) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /** Copy a map, appending a hash-derived hex tag to each prefixed key (alternate mix). */
    public Map<String,String> prefixMapValues(Map<String,String> in,String pref3){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int n = 223012573;
        int m = rev ^ 0xd4ae6dd;

        // Same result shape as prefixKeys: insertion order is kept, and a null map gives an empty
        // map.
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null)return out;
        pref3 = pref3 == null ? "" : pref3;

        for(Map.Entry<String,String> ent : in.entrySet()){
            String key = String.valueOf(ent.getKey());
            int cc = key.hashCode();
            int r = 4;
            // The body runs 4 times per entry; s and m carry over between entries, so a key's tag
            // depends on the entries before it.
            while(r-- > 0){
                s += seed + s + (s + m) * 879;
                m -= Integer.bitCount(s) ^ s;
            }

            int bits = cc & 0x1f;
            int t = n ^ Integer.rotateLeft(n,bits);
            n = (t ^ ((s | t) ^ s & 0x2bd) + Integer.rotateRight(t,(t & 0x1f)))
                    + ((m << bits) - (Integer.bitCount(seed) ^ s));
            for(int q = 0;q < 3;q++){
                int u = m - (s ^ m);
                m = u - (u + s) * 103;
            }
            s = s - ((cc | n) ^ n & 0x2a1) + (Integer.reverse(seed) ^ n);

            // The hex tag comes from (rotateLeft(n,7) + m) ^ s. As in prefixKeys, a duplicate
            // outKey replaces the earlier value.
            String outKey = pref3 + key + Integer.toHexString(Integer.rotateLeft(n,7) + m ^ s);
            out.put(outKey,String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Copy a map, appending a hash-derived hex tag to each prefixed key (third mix). */
    public Map<String,String> prefixMapHex(Map<String,String> in,String pref4){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int q1 = 223012535;
        int m1 = rev ^ 0xd4ae6b7;

        Map<String,String> out = new LinkedHashMap<>();
        if(in == null)return out;
        pref4 = pref4 == null ? "" : pref4;

        // Tags depend on entry order, because s, q1 and m1 carry over from one entry to the next.
        for(Map.Entry<String,String> ent : in.entrySet()){
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            int bits = m1 & 0x1f;
            int t = m1 + (Integer.rotateRight(q1,bits) - (q1 << bits));
            int pulse = t ^ seed * q1 - (q1 + t) * 549;

            // Four equal additions, so q1 grows by 4 * (2 * pulse) * 857 mod 2^32.
            for(int i2 = 0;i2 < 4;i2++){
                q1 += (pulse + pulse) * 857;
            }

            int zero = s ^ s;
            m1 = pulse + zero;
            s = (s ^ zero + k * s) - (Integer.reverse(q1) ^ q1);

            // The tag is rotateLeft(q1,2) ^ s ^ m1 in unsigned hex.
            String outKey = pref4 + key + Integer.toHexString(Integer.rotateLeft(q1,2) ^ s ^ m1);
            out.put(outKey,String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Produce one printable character per input character (input read backwards). */
    public String toPrintableSeeded(String text){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int x = 223012571;
        int y = rev ^ 0xd4ae6db;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        StringBuilder keep = new StringBuilder();
        for(int i = 0;i < limit;i++){
            text.charAt((limit - 1 - i));
            int bits = s & 0x1f;
            // The arithmetic shift of x uses s's low five bits, and the rotation of y uses x's low
            // five bits.
            int t = (x >> bits) - Integer.rotateRight(y,x & 0x1f);
            if((t ^ t) > 0){
                x = Integer.rotateRight(t,(t & 0x1f));
            }else{
                t ^= s - t;
            }
            int u = (Integer.bitCount(x) ^ s ^ t) >>> (seed & 0x1f);
            y = u ^ (u << bits) + (s >> (u & 0x1f));

            // Each code is from 32 to 95, and the output length is min(length, 64).
            keep.append((char)(((Integer.rotateLeft(x,3) ^ s ^ y) & 0x3f) + 32));
        }
        return keep.toString();
    }

    /** Hash an array of longs (read backwards) into a long. */
    public long hashLongs(long[] values){
        int s = seed;
        int bits = Integer.bitCount(s);
        int drift = 223012938;
        int spin = bits ^ 0xd4ae84a;

        int len = values == null ? 0 : Math.min(values.length,32);
        for(int i = 0;i < len;i++){
            // Reads the first len values from last to first.
            long xval = values[len - 1 - i];

            // The cast keeps the low 32 bits of xval ^ (xval >>> 32), which is the low half xored
            // with the high half.
            spin ^= spin - spin - ((int)(xval ^ xval >>> 32) ^ drift);
            int t = s - (seed * spin + s * s);
            s = t - ((spin | t) ^ spin & 0x277);

            int loops = 4;
            // Four rounds rotate spin by drift's low five bits and rescale s.
            do{
                spin -= Integer.rotateRight(spin,drift & 0x1f);
                s ^= drift - drift + (s + drift) * 837;
            }while(--loops > 0);

            drift += (seed | spin) ^ spin & 0x1fd;
        }

        // The high half is (rotateLeft(drift,20) - spin) ^ s and the low half is drift.
        return (long)(Integer.rotateLeft(drift,20) - spin ^ s) << 32 ^ drift & 0xffffffffL;
    }

    /** Mix two ints into one (alternate mix). */
    public int mixPairAlt(int first,int second){
        int x = second ^ first ^ seed;
        int rev = Integer.reverseBytes(x);
        int d0 = 223012926;
        int e = rev ^ 0xd4ae83e;
        int loops = 2;

        // Two passes; the body sees loops as 1, then 0, and compares against those values.
        while(loops-- > 0){
            if(Integer.rotateLeft(d0,(seed & 0x1f)) <= loops){
                d0 -= Integer.rotateRight(d0,(e & 0x1f));
            }else{
                e = x + loops + (d0 + d0);
            }
        }

        int t = Integer.highestOneBit(e) ^ x;
        // first's low five bits set both the unsigned shift of x and the rotation of e below.
        int bank = first & 0x1f;
        int mix1 = d0 - ((x + d0) * 237 - ((x | d0) ^ x & 0x23d)) - (t - (x >>> bank));
        int n = mix1 - x + (e - e);
        int d = mix1 - (Integer.rotateLeft(e,bank) - (mix1 ^ mix1));
        int w = n - ((d + n) * 77 - (seed + e));

        // Minus binds before xor: (rotateLeft(d,8) - e) ^ w.
        return Integer.rotateLeft(d,8) - e ^ w;
    }

    /** Scale doubles into a new array (third kernel). */
    public double[] scaleDoublesMixed(double[] input){
        int s = seed;
        int rev = Integer.reverse(s);
        int u = 223012916;
        int v = rev ^ 0xd4ae834;

        int len = (input == null ? 0 : Math.min(input.length,32));
        double[] arr = new double[len];

        for(int i = 0;i < len;i++){
            // Only the low 32 bits of the double's bit pattern are used.
            int low = (int)Double.doubleToLongBits(input[i]);
            int base = seed;
            v += v + u ^ v * base;
            int sum = u + low;
            // u + low equals low only when u is 0, with wrapping included.
            if(sum == low){
                s -= u >> (base & 0x1f) ^ u >> (v & 0x1f);
                u -= sum * 97 ^ (u ^ low);
            }else{
                v = ((u | u) ^ u & 0x1c4) - (u - u);
            }
            u -= u - low - Integer.rotateLeft(u,u & 0x1f);
            int t = s ^ (s + v) * 487 + u * v;
            s = t + t ^ (v + v) * 285;

            int loops = 3;
            // Three rounds; each rebuilds u from s, the element's low bits and v.
            while(loops-- > 0){
                int mark3 = u + (s - low);
                u = mark3 ^ (Integer.reverseBytes(v) ^ mark3) + Integer.rotateRight(s,(v & 0x1f));
            }

            // The multiplier is from 1 to 128 and the divisor |v| + 1 is at least 1, so every
            // value is scaled by a positive factor.
            arr[i] = input[i] * (((Integer.rotateLeft(u,28) - v ^ s) & 0x7f) + 1.0) / (Math.abs((double)v) + 1.0);
        }
        return arr;
    }

    /** Produce one printable character per input character (alternate mix). */
    public String toPrintableChars(String text){
        int s = seed;
        int bits = Integer.bitCount(s);
        int c0 = 223012192;
        int b0 = bits ^ 0xd4ae560;

        text = text == null ? "" : text;
        int count = Math.min(text.length(),64);
        StringBuilder out = new StringBuilder();
        for(int i = 0;i < count;i++){
            char ci = text.charAt(i);
            int x = b0 ^ ci;
            int y = s + (b0 * b0 ^ x);
            // The branch is (c0 * ci) & 3, so both the state and the char pick the update.
            int sel = c0 * ci & 3;
            if(sel == 0){
                b0 += (b0 + b0) * 149;
            }else if(sel == 1){
                c0 += Integer.rotateLeft(c0,(seed & 0x1f));
            }else if(sel == 2){
                y ^= ((c0 | c0) ^ c0 & 0x55) - x;
            }else{
                b0 = b0 & 0x1a8 ^ (b0 | ci) ^ Integer.rotateRight(y,(b0 & 0x1f));
            }
            s = y - (y + y ^ (Integer.reverseBytes(seed) ^ b0));
            Integer.rotateLeft(c0,(ci & 0x1f));
            int tmp = (ci + s) * 507 + (b0 >>> (seed & 0x1f));
            c0 = tmp - (tmp + b0);
            // Each code is from 32 to 95, one per char read in order, up to 64 chars.
            out.append((char)(((Integer.rotateLeft(c0,6) - b0 ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Hash an array of longs into a long (alternate mix). */
    public long hashLongsAlt(long[] values){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int p = 223012775;
        int q = rev ^ 0xd4ae7a7;

        int lim2 = values == null ? 0 : Math.min(values.length,32);
        for(int i = 0;i < lim2;i++){
            long w = values[i];
            // Folds the long to an int as the low half xored with the high half.
            int v = (int)(w ^ w >>> 32);
            // p + q differs from q only when p is not 0.
            if(p + q != q){
                s -= q >> (v & 0x1f);
                p -= Integer.reverse(v) ^ s;
            }else{
                s -= v;
            }
            q -= (p | q) ^ p & 0x12;
            int bits = v & 0x1f;
            int acc = (s | q) ^ s & 0xdf ^ p >> bits;
            int loops = 4;
            do{
                int step;
                // The comparison is signed, and (q + loops) * 53 can wrap; loops goes 4, 3, 2, 1.
                if((q + loops) * 53 < s){
                    acc = (q + q) * 843;
                    step = q ^ s;
                }else{
                    step = (acc + q) * 497 - (acc + s);
                }
                acc += step;
            }while(--loops > 0);
            p = acc ^ Integer.rotateLeft(s,bits) ^ s - q;
        }

        // The high half is rotateLeft(p,20) ^ s ^ q and the low half is p.
        return (long)(Integer.rotateLeft(p,20) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** Hash a string, read backwards, with a salt (alternate mix). */
    public int hashStringAlt(String text,int salt){
        int right = salt ^ seed;
        int rev = Integer.reverse(right);
        int z = 223012759;
        int acc = rev ^ 0xd4ae797;

        text = text == null ? "" : text;
        int n = Math.min(text.length(),64);
        for(int i = 0;i < n;i++){
            // Reads the first n chars from last to first.
            char ch = text.charAt((n - 1 - i));
            // A char is from 0 to 65535, so xor with it keeps z's sign; any negative z takes the
            // first branch.
            if((z ^ ch) < ch){
                z += Integer.lowestOneBit(right) ^ z;
                right ^= right >> (right & 0x1f);
            }else{
                right -= (acc + acc) * 485 - Integer.rotateLeft(z,(right & 0x1f));
            }
            int grow = z + z;
            // Precedence gives (grow | ch) ^ (grow & 0x8e).
            acc = (grow | ch) ^ grow & 0x8e;
            z = grow + (grow ^ acc);
        }
        // Plus binds before xor: (rotateLeft(z,15) + acc) ^ right.
        return Integer.rotateLeft(z,15) + acc ^ right;
    }

    /** Linear search by hash-dependent equality (alternate mix). */
    public int findMatchIndexAlt(int[] arr,int key){
        int k1 = seed ^ key;
        int bits = Integer.bitCount(k1);
        int p1 = 223012942;
        int r1 = bits ^ 0xd4ae84e;

        int lim = arr == null ? 0 : Math.min(arr.length,32);
        // As in findMatchIndex, later matches overwrite earlier ones, so the last matching index
        // is returned, or -1.
        int res = -1;
        for(int i = 0;i < lim;i++){
            int v = arr[i];
            int loops2 = 2;
            // Runs twice per element.
            do{
                k1 += (seed | p1) ^ p1 & 0x88;
                p1 -= r1 - p1;
            }while(--loops2 > 0);

            // The value ((k1 + k1) * 767) & 3 selects how d is derived.
            int mark2 = (k1 + k1) * 767 & 3;
            int d;
            if(mark2 == 0){
                d = r1 - (Integer.rotateLeft(k1,(v & 0x1f)) - (k1 + r1) * 183);
            }else if(mark2 == 1){
                r1 ^= Integer.reverseBytes(p1);
                d = r1 - (p1 >>> (p1 & 0x1f));
            }else if(mark2 == 2){
                d = r1 - (p1 + r1);
            }else if(mark2 == 3){
                d = r1 ^ r1 - r1;
            }else{
                d = r1 + ((Integer.reverseBytes(r1) ^ p1) + (p1 + r1) * 915);
            }

            k1 -= d >> (d & 0x1f);
            int e = d - (p1 + p1) * 607;
            int f = e + ((Integer.lowestOneBit(e) ^ k1) - (seed ^ k1));
            r1 = (f + f) * 745;
            // The match test compares ((rotateLeft(p1,27) - r1) ^ k1) with the caller's key.
            if((Integer.rotateLeft(p1,27) - r1 ^ k1) == key)res = i;
        }
        return res;
    }

    /** Scramble a single int (alternate mix). */
    public int scrambleIntAlt(int n){
        int mixed = seed ^ n;
        int flipped = Integer.reverse(mixed) ^ 0xd4ae66f;
        int side;
        // The subtraction can wrap, so the test is not the same as flipped < 2 * 223012463.
        if(flipped - 223012463 < 223012463){
            flipped = flipped & 0xc1 ^ (flipped | 0xd4ae66f);
            side = (flipped + n) * 247;
        }else{
            side = mixed ^ (Integer.bitCount(n) ^ 0xd4ae66f ^ ((mixed | mixed) ^ mixed & 0x3c6));
        }

        int z = flipped - 223012459;
        int w = 223012463 - (z * z ^ ((side | 0xd4ae66f) ^ side & 0x322));
        int v = Integer.highestOneBit(n) ^ z;
        int h = side - (Integer.rotateRight(z,(n & 0x1f)) ^ v);

        // Precedence gives reverse(z) ^ (h - (w ^ h)) ^ rotateLeft(w,26) ^ z.
        return Integer.reverse(z) ^ h - (w ^ h) ^ Integer.rotateLeft(w,26) ^ z;
    }

    /** Generate up to 64 hash-derived longs. */
    public List<Long> longSequence(int count){
        int mixed = seed ^ count;
        int rev = Integer.reverse(mixed);
        int b2 = 223012700;
        int c2 = rev ^ 0xd4ae75c;

        List<Long> out = new ArrayList<>();
        // count is clamped to 0 to 64: -5 gives an empty list and 100 gives 64 values.
        int capped = Math.min(64,Math.max(0,count));
        for(int i = 0;i < capped;i++){
            mixed += Integer.bitCount(c2) ^ c2;

            int loops3 = 3;
            do{
                // Signed comparison of the rotated b2 with 29; three rounds per value.
                if(Integer.rotateRight(b2,(seed & 0x1f)) < 29){
                    mixed ^= mixed * b2 + (mixed + i);
                }else{
                    b2 += mixed + c2 + ((b2 | b2) ^ b2 & 0x1a5);
                }
            }while(--loops3 > 0);

            c2 ^= (c2 | mixed) ^ c2 & 0x17e;
            b2 ^= b2 ^ b2;
            // The high half is (rotateLeft(b2,20) - c2) ^ mixed and the low half is b2; each value
            // is boxed into the list.
            out.add(Long.valueOf((long)(Integer.rotateLeft(b2,20) - c2 ^ mixed) << 32 ^ b2 & 0xffffffffL));
        }
        return out;
    }

    /** Hash a string, read backwards, with a salt (third mix). */
    public int hashStringMixed(String text,int salt){
        int mixed = salt ^ seed;
        int rev = Integer.reverseBytes(mixed);
        int state = 223012277;
        int acc = rev ^ 0xd4ae5b5;

        text = text == null ? "" : text;
        int n = Math.min(text.length(),64);
        for(int i = 0;i < n;i++){
            // Reads the first n chars from last to first.
            char ch = text.charAt((n - 1 - i));
            int base = seed;
            state = state * acc + (acc ^ base);
            int t = ((state | base) ^ state & 0x3cc) - (mixed ^ mixed) - acc * ch;
            // The product base * t wraps, so its sign does not follow the signs of base and t.
            if(base * t >= ch){
                int dbl = t + t;
                state += dbl ^ dbl * 447;
                acc = state - ch + Integer.rotateLeft(state,acc & 0x1f);
            }else{
                t -= (Integer.reverse(t) ^ state) - (t + state);
            }
            mixed = (Integer.highestOneBit(acc) ^ state) + (state << (seed & 0x1f)) ^ t;
            // Picks the acc or state update from (lowestOneBit(state) ^ acc) & 3; 2 and 3 share
            // the last.
            int sel = (Integer.lowestOneBit(state) ^ acc) & 3;
            if(sel == 0){
                acc = (state >>> (ch & 0x1f)) + (acc ^ Integer.reverseBytes(mixed));
            }else if(sel == 1){
                acc += state ^ mixed;
            }else{
                state ^= state - ch ^ mixed >> (ch & 0x1f);
            }
        }
        // Plus binds before xor: (rotateLeft(state,10) + acc) ^ mixed.
        return Integer.rotateLeft(state,10) + acc ^ mixed;
    }

    /** Group hashed elements into three hash-chosen buckets. */
    public Map<Integer,List<Integer>> groupByRemainder(int[] arr){
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 223012871;
        int k = rev ^ 0xd4ae807;

        int lim4 = arr == null ? 0 : Math.min(arr.length,32);
        // Buckets are keyed 0 to 2 in the order they are first used, and a key appears only if it
        // got an element, so an empty input gives an empty map.
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for(int i = 0;i < lim4;i++){
            int v = arr[i];
            k += s * v;
            int loops = 2;
            do{
                h += k ^ v;
                s += Integer.rotateRight(k,(s & 0x1f)) + (seed + k);
            }while(--loops > 0);

            // Compares (h | v) ^ (h & 0x17f) signed against h.
            if(((h | v) ^ h & 0x17f) > h){
                int base = seed;
                k = ((h | base) ^ h & 0x262) + (s - base);
                s ^= Integer.rotateLeft(s,k & 0x1f) + (Integer.reverse(h) ^ k);
            }else{
                h = Integer.rotateLeft(k,(s & 0x1f));
            }

            h += (Integer.reverse(k) ^ k) + (Integer.reverse(h) ^ s);
            s += k * v;

            // Masking the sign bit makes the value non-negative, so the bucket is from 0 to 2.
            int idx5 = ((Integer.rotateLeft(h,7) - k ^ s) & 0x7fffffff) % 3;

            List<Integer> bucket = out.get(idx5);
            if(bucket == null){
                bucket = new ArrayList<>();
                out.put(idx5,bucket);
            }
            // The bucket stores v ^ k, not v itself, and k has just been updated for this element.
            bucket.add(Integer.valueOf(v ^ k));
        }
        return out;
    }

    /** Split a string into chunks at hash-chosen positions (alternate mix). */
    public List<String> chunkWordsSeeded(String text){
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 223012426;
        int g = rev ^ 0xd4ae64a;

        text = text == null ? "" : text;
        int limit = Math.min(text.length(),64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0;i < limit;i++){
            // Reads chars first to last, so the joined chunks rebuild the read prefix in order.
            char ch = text.charAt(i);
            h += Integer.bitCount(h) ^ s ^ ((s | s) ^ s & 0x8d);
            // The update is picked by ((h + ch) * 789) & 3.
            int bucket = (h + ch) * 789 & 3;
            if(bucket == 0){
                h += Integer.highestOneBit(g) ^ g;
            }else if(bucket == 1){
                s = s + h ^ (h ^ ch);
            }else if(bucket == 2){
                g = Integer.rotateLeft(h,g & 0x1f);
            }else if(bucket == 3){
                s ^= g >> (s & 0x1f);
            }else{
                g -= h * g;
            }
            int bits = s & 0x1f;
            int t;
            // Signed comparison of s rotated by its own low five bits against h.
            if(Integer.rotateLeft(s,bits) < h){
                int u = g + (Integer.highestOneBit(seed) ^ h ^ g * ch);
                t = u + (Integer.rotateRight(h,seed & 0x1f) ^ (u + h) * 745);
            }else{
                t = g ^ (Integer.bitCount(g) ^ s);
            }
            g = t - Integer.rotateLeft(t,ch & 0x1f);
            s = Integer.rotateRight(g,seed & 0x1f) - (s >>> bits);
            sb.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(h,23) - g) ^ s are all 0.
            if(((Integer.rotateLeft(h,23) - g ^ s) & 7) == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last chunk; empty or null text returns an empty list.
        if(sb.length() > 0)out.add(sb.toString());
        return out;
    }

    /** Group hashed elements into five hash-chosen buckets. */
    public Map<Integer,List<Integer>> groupByModFive(int[] arr){
        int s = seed;
        int rev = Integer.reverse(s);
        int h = 223012170;
        int k = rev ^ 0xd4ae54a;

        int total = arr == null ? 0 : Math.min(arr.length,32);
        // Buckets are keyed 0 to 4 in first-use order, and only keys that got an element are
        // present.
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();

        for(int p = 0;p < total;p++){
            int item = arr[p];
            int t = h ^ (s << (h & 0x1f) ^ s >>> (s & 0x1f));
            Integer.rotateRight(s,(seed & 0x1f));
            Integer.rotateLeft(t,t & 0x1f);
            int x = k ^ item;
            int y = x - (seed ^ s ^ (Integer.bitCount(k) ^ x));
            // The product k * s wraps, and equality with y picks which formula rebuilds h.
            if(k * s == y){
                h = y + (y - y);
                s ^= h ^ k;
            }else{
                h = y - (s * item - (y + s) * 39);
            }

            int sel = k - k & 3;
            if(sel == 0){
                k -= Integer.rotateLeft(s,(seed & 0x1f));
            }else if(sel == 1){
                s ^= Integer.highestOneBit(s) ^ s;
            }else{
                h = (k + s) * 9;
            }

            // Masking the sign bit keeps the value non-negative, so the bucket is from 0 to 4.
            int idxF = ((Integer.rotateLeft(h,21) - k ^ s) & 0x7fffffff) % 5;

            List<Integer> lst = map.get(idxF);
            if(lst == null){
                lst = new ArrayList<>();
                map.put(idxF,lst);
            }
            // Stores item ^ k with k as updated for this element, not the raw item.
            lst.add(Integer.valueOf(item ^ k));
        }
        return map;
    }

}
