/*
 * Seed-driven mixing routines turn ints, longs, doubles, strings, arrays, matrices and string maps
 * into hashed ints and longs, scrambled or sorted arrays, running totals, chunk lists, bucket
 * counts and rekeyed maps. Each method is self-contained. It seeds local state from the seed field
 * and fixed constants, walks a bounded prefix of its input (32 array elements, 64 characters, 16
 * by 16 matrix cells), updates that state once per element, and builds its output from it. No
 * method writes the seed field, so calls share no state and may be made in any order. The same
 * arguments and seed always give the same result. Only sequenceHash calls out of this class,
 * through Scrambler.
 */
package app.hash13;

import app.hash.Scrambler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic integer mixing helpers driven by a fixed seed.
public final class Mixer {
    /**
     * Every method reads this field at call time, and most copy it into a local s that they then
     * evolve. Assigning a new seed changes every later result, while calls made with an unchanged
     * seed reproduce earlier ones exactly.
     */
    public int seed = 77659;
    public final long salt = 272601402L;

    // Returns the index of the last element whose mixed value equals key, or -1.
    public int indexOfSeeded(int[] arr, int key){
        // The starting state mixes seed with key, so the per-element values depend on the key
        // being searched for. The test is therefore not a plain comparison of arr[i] with key.
        int h1 = seed ^ key;
        int rev = Integer.reverse(h1);
        int h2 = 272601469;
        int h3 = rev ^ 0x103f917d;
        // A null array is treated as empty and yields -1. Only the first 32 elements are scanned,
        // so a match at index 32 or later is never reported.
        int n = arr == null? 0 : Math.min(arr.length, 32);
        int r = -1;
        for(int i=0;i<n;i++){
            int v = arr[i];
            // Precedence matters here: h2 & 0x1ec binds before the inner XOR, and the subtraction
            // binds before the outer XOR. So t is h2 ^ ((((h2 | h3) ^ (h2 & 0x1ec))) -
            // rotateLeft(h3, ...)), built from state alone.
            int t = h2 ^ ((h2 | h3) ^ h2 & 0x1ec) - Integer.rotateLeft(h3, h2 & 0x1f);
            h2 = (t & 0x25 ^ (t | h3)) + (Integer.reverse(seed) ^ h3);
            h1 ^= h2 << (h3 & 0x1f);
            h3 += (h1 | h3) ^ h1 & 0x1c8;

            // The post-decrement runs the body three times with k = 2, 1, 0. The element value v
            // enters the state only in the first branch, when h1 - h2 happens to equal the current
            // k.
            int k=3;
            while(k-- > 0){
                if(h1 - h2 == k){
                    h1 += (h2 ^ v) + (h3 - seed);
                } else {
                    h3 += h2 ^ h1 ^ ((h2 | h3) ^ h2 & 0xa0);
                }
            }

            // The sum binds before the XOR, so the test is (rotateLeft(h2, 20) + h3) ^ h1 == key,
            // evaluated after this element's update.
            if((Integer.rotateLeft(h2, 20) + h3 ^ h1) == key) r = i; // keep scanning
        }
        return r; // last match
    }

    // Splits up to 64 chars into chunks at hash-dependent boundaries.
    public List<String> splitChunks(String input){
        // The split points depend on seed through its popcount here and through direct use of seed
        // inside the loop.
        int bits = Integer.bitCount(seed);
        int h1 = 272602024;
        int h2 = bits ^ 0x103f93a8;
        // Null input is treated as an empty string and yields an empty list. Characters past index
        // 63 are dropped and appear in no chunk.
        if(input == null) input = "";
        int max = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<max;i++){
            char c = input.charAt(i);
            h2 ^= h2 + seed;
            // Only the low five bits of the character choose the shift, so 'A' (65) shifts h1 by 1
            // and ' ' (32) by 0.
            int t1 = (seed ^ h2) + (h1 << (c & 0x1f));
            int t2 = h1 ^ Integer.highestOneBit(t1);
            h1 = (t2 + t2) * 561 + (h2 ^ seed);
            int g = (t1 ^ t1) > 0 ? t1 + seed * h1 : h1 & 0x270 ^ h1;

            cur.append(c);
            // A chunk closes after the current character when bits 0 and 2 of the tested value are
            // both clear. For example, a value ending in binary 1010 gives 1010 & 0101 = 0 and
            // splits, while one ending in 0101 keeps growing.
            if(((Integer.rotateLeft(h1, 18) + h2 ^ g) & 5) == 0){
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // This flushes the trailing partial chunk. No chunk is ever empty, and joining the chunks
        // gives back exactly the first min(length, 64) characters in order.
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a and b with the seed into three words, then XORs the gcd of two positive values
     * derived from |a| and |b| with a final int mix, sign-extended to long.
     */
    public long gcdMix(int a, int b){
        int h1 = a ^ b ^ seed;
        int rev = Integer.reverseBytes(h1);
        int h2 = 272601713;
        int h3 = rev ^ 0x103f9271;
        // The condition involves only constants, so every call takes the same branch.
        if((Integer.reverseBytes(272601713) ^ 0x103f9271) >= 272601713){
            int t = h3 ^ 272601713 * h1;
            h3 = t - h1 - (t ^ a);
        } else {
            h1 -= h1 ^ h3 ^ h3 - h1;
        }

        int k = 3;
        // The do-while runs three times (k = 3, 2, 1).
        do {
            if(((h3 | h3) ^ h3 & 0x1bc) == 31){
                h2 -= (h2 + a) * 687 + (h1 - h2);
            } else {
                // h1 is XORed with itself shifted right unsigned by seed's low five bits. If those
                // bits are zero the shift is 0 and h1 becomes 0. The default seed 77659 gives a
                // shift of 27.
                h1 ^= h1 >>> (seed & 0x1f);
            }
        } while(--k > 0);

        // (h2 | h2) is h2, and & binds before ^, so the middle term is h2 with the bits of 0x3e
        // cleared, XORed with h2 rotated right by seed's low five bits.
        int f = h2 + ((h2 | h2) ^ h2 & 0x3e ^ Integer.rotateRight(h2, seed & 0x1f));
        int g = h3 - (h3 - h3 + (h1 + h3)) ^ (Integer.bitCount(seed) ^ h1) ^ a ^ f * f;
        int rot = Integer.rotateLeft(h1, seed & 0x1f);

        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) a) + (h1 & 0xff) + 1L;
        // The casts to long come before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather
        // than staying negative. The +1 makes both x and y at least 1, so the first modulo never
        // divides by zero.
        long y = Math.abs((long) b) + (rot & 0xff) + 1L;
        // The loop stops when the remainder reaches zero, leaving the gcd in x. For x = 16, y = 24
        // the pairs go (24, 16), (16, 8), (8, 0), and 8 is returned.
        while(y != 0){
            long tmp = x % y;
            x = y; y = tmp;
        }
        // The right operand is h1 ^ (rotateLeft(rot, 6) + g), an int. It is sign-extended when
        // XORed with the long gcd, so a negative mix sets all 32 high bits of the result.
        return x ^ (h1 ^ Integer.rotateLeft(rot, 6) + g);
    }

    // Returns the index of the last element whose mixed value equals key, or -1.
    public int indexOfMixed(int[] arr, int key){
        // As in indexOfSeeded, key seeds the state, so the matched value is a function of key,
        // position and all earlier elements.
        int h1 = seed ^ key;
        int rev = Integer.reverse(h1);
        int h2 = 272602298;
        int h3 = rev ^ 0x103f94ba;

        int idx = -1;
        // A null array gives 0 iterations and a result of -1. Elements after the 32nd are never
        // examined.
        int n = arr == null? 0 : Math.min(arr.length, 32);

        for(int i=0;i<n;i++){
            int v = arr[i];
            // Addition binds tighter than XOR, so t = h2 ^ (h1 + v + (h1 with bits 0x3c0
            // cleared)). The element value enters here and again when u and h2 are computed.
            int t = h2 ^ h1 + v + ((h1 | h1) ^ h1 & 0x3c0);

            int k = 3;
            // Three passes (k = 3, 2, 1). Each rotation amount comes from t's low five bits, and
            // each left shift from h1's low five bits.
            do {
                h1 += h3 + h3 + Integer.rotateRight(h1, t & 0x1f);
                h3 += (t << (h1 & 0x1f)) - h3 * h1;
            } while(--k > 0);

            int u = h1 + ((t + v) * 573 ^ t * h1);
            h3 += (Integer.reverseBytes(seed) ^ h3) + (t - u);
            h2 = (t + h3) * 895 + (h3 << (v & 0x1f));
            h1 = u - ((seed + h3) * 481 ^ h2 * u);

            // The post-decrement runs this body exactly once, with tt already 0 inside it, so the
            // second branch sets h1 to h3.
            int tt = 1;
            while(tt-- > 0){
                if(((h3 | h1) ^ h3 & 0x130) < h3){
                    h1 += h3 - v;
                } else {
                    h1 = h3 + tt;
                }
            }

            // idx is overwritten on every match, so duplicates resolve to the highest matching
            // index below 32.
            if((Integer.rotateLeft(h2, 27) + h3 ^ h1) == key){
                idx = i;
            }
        }
        return idx; // prefer the last index that matches
    }

    public List<String> splitByMask(String input){
        // s is a working copy that changes per character, while the field seed keeps its value for
        // the rotation on the s ^= line and the multiplier in the h2 update.
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272601630;
        int h2 = bits ^ 0x103f921e;
        if(input == null) input = "";

        int take = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<take;i++){
            char c = input.charAt(i);
            // t comes from state alone. The character first affects the state through sh in the h1
            // update below.
            int t = h2 ^ ((h2 | s) ^ h2 & 0x23c);

            int j = 2;
            // Two passes with j = 2, then 1. rotateRight is signed-compared with 17, so a rotation
            // that sets the top bit always takes the second branch.
            do {
                if(Integer.rotateRight(s, j & 0x1f) > 17){
                    s = Integer.rotateLeft(h1, t & 0x1f);
                } else {
                    s += h1 - t;
                }
            } while(--j > 0);

            // sh is the character's low five bits: ' ' (32) gives 0 and 'a' (97) gives 1.
            int sh = c & 0x1f;
            // Shift binds before XOR, so h1 drops by (s >> (h1 & 0x1f)) ^ rotateLeft(t, sh). The
            // right shift is arithmetic and keeps s's sign.
            h1 -= s >> (h1 & 0x1f) ^ Integer.rotateLeft(t, sh);
            s ^= Integer.rotateLeft(h1, seed & 0x1f) - (s + c);
            h2 = t + (seed + s) * 211;

            // A signed int is compared against the char's value (0 to 65535), so any negative s ^
            // h1 takes the first branch.
            if((s ^ h1) < c){
                h2 = h1 >> sh;
                s = h1 + c;
            } else {
                h1 += h2 + c;
            }

            cur.append(c);
            // The mask 2 tests bit 1 alone. When that bit is clear, the chunk ends after this
            // character.
            if(((Integer.rotateLeft(h1, 7) ^ s ^ h2) & 2) == 0){
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds u and v with the seed through straight-line arithmetic and a two-pass adjustment, with
     * no data loop. Swapping u and v changes only the later terms that use u directly.
     */
    public int foldPair(int u, int v){
        int h1 = v ^ u ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x103f950d;
        // Multiplication binds first: the constant is XORed with (h1 + h2) * 449, and the product
        // wraps modulo 2^32.
        int t1 = 0x103f950d ^ (h1 + h2) * 449;
        // t2 = t1 ^ (t1 >>> (seed & 0x1f)). If seed's low five bits are zero, t2 is zero for every
        // input.
        int t2 = t1 ^ t1 >>> (seed & 0x1f);
        int t3 = h1 - ((t2 >>> (h2 & 0x1f)) - u * h2);

        // Both bracketed terms clear fixed bits before the XOR: (t2 | t3) ^ (t2 & 0x2d3), and h2
        // with the bits of 0x2e cleared.
        int out = t2 - (((t2 | t3) ^ t2 & 0x2d3) + ((h2 | h2) ^ h2 & 0x2e));

        int p = 2;
        // Two passes. The first branch changes out only when seed + out equals t3 exactly.
        // Otherwise h2 is set to out with its lowest set bit removed.
        do {
            if(seed + out == t3){
                out -= Integer.lowestOneBit(out) ^ t3;
            } else {
                h2 = Integer.lowestOneBit(out) ^ out;
            }
        } while(--p > 0);
        // Evaluated as (rotateLeft(out, 2) + h2) ^ t3, using the h2 left by the last pass.
        return Integer.rotateLeft(out, 2) + h2 ^ t3;
    }

    /**
     * Mixes a and b with the seed, then XORs the gcd of two positive values derived from |a| and
     * |b| with a final mix sign-extended to long, in the same pattern as gcdMix.
     */
    public long mixLongPair(int a, int b){
        int s1 = a ^ b ^ seed;
        int rev = Integer.reverseBytes(s1);
        int s2 = 272602080;
        int s3 = rev ^ 0x103f93e0;

        int k = 3;
        // Three passes. The branch is a signed comparison of seed ^ s3 with s3, so it depends on
        // seed's bits and s3's sign.
        do {
            if((seed ^ s3) < s3){
                s1 = Integer.rotateLeft(s1, a & 0x1f) - (s1 + s2);
            } else {
                s2 -= Integer.rotateRight(s3, s3 & 0x1f) - Integer.rotateRight(s1, seed & 0x1f);
            }
        } while(--k > 0);

        int q1 = (s3 + (s2 + a - Integer.rotateRight(s3, s1 & 0x1f)) ^ Integer.reverse(a)) + (seed + s1) * 147;
        // q1 - q1 is zero, so the first form is chosen exactly when s1 is non-negative. A negative
        // s1 selects the shift-based form.
        int q2 = q1 - q1 <= s1 ? q1 - (Integer.reverseBytes(a) ^ q1)
                : q1 ^ (Integer.reverse(s1) ^ q1 ^ q1 << (s2 & 0x1f));
        int q3 = s2 - seed - (Integer.highestOneBit(q2) ^ s1);
        // Both products wrap modulo 2^32. Only q4's low byte later feeds the gcd, while q4 rotated
        // by 24 enters the final XOR.
        int q4 = s2 - ((seed + s2) * 457 - (s2 + s1) * 863);

        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) a) + (s1 & 0xff) + 1L;
        // As in gcdMix, the long casts keep Integer.MIN_VALUE positive, and the +1 guarantees that
        // y starts non-zero.
        long y = Math.abs((long) b) + (q4 & 0xff) + 1L;
        while(y != 0){
            long t = x % y; x = y; y = t;
        }
        // The operand is s1 ^ (rotateLeft(q4, 24) - q3), because subtraction binds before XOR. The
        // int is sign-extended into the long result.
        return x ^ (s1 ^ Integer.rotateLeft(q4, 24) - q3);
    }

    /**
     * Maps each of the first 32 elements to an int through state carried across elements, so
     * out[i] depends on arr[0..i] and not on arr[i] alone. The output length is min(length, 32),
     * and null gives an empty array.
     */
    public int[] transformInts(int[] arr){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601863;
        int h2 = rev ^ 0x103f9307;

        int n = arr == null? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for(int i=0;i<n;i++){
            int v = arr[i];

            int j = 3;
            // Three passes. With a positive seed, h2 - seed < h2 holds unless the subtraction
            // wraps around, which sends control to the other branch.
            do {
                if(h2 - seed < h2){
                    h2 += s * h1;
                } else {
                    s += Integer.rotateRight(h2, seed & 0x1f) - h2 * h2;
                }
            } while(--j > 0);

            // Only the lowest set bit of v enters here: 12 gives 4, and 0 gives 0. The full value
            // enters through (v + h1) * 305 in the s update.
            int t1 = Integer.lowestOneBit(v) ^ h1;
            int t2 = h2 + s;
            int t3 = h1 - (t1 + t2 * 809);
            h2 ^= (t3 + t3) * 415 - t2;
            h1 = Integer.rotateLeft(h2, t3 & 0x1f) ^ h2 - t3;
            // & binds before ^, so the subtracted term is ((s | h1) ^ (s & 0x3cf)) + (v + h1) *
            // 305.
            s -= ((s | h1) ^ s & 0x3cf) + (v + h1) * 305;
            out[i] = Integer.rotateLeft(h1, 12) ^ s ^ h2;
        }
        return out;
    }

    /**
     * Produces one int from a, b and the seed. The low two bits of a mixed word pick one of four
     * ways to adjust r2 or base before the final fold.
     */
    public int mixWithBranch(int a, int b){
        int t = b ^ a ^ seed;
        int rev = Integer.reverse(t);
        int base = 272601582;
        int r1 = rev ^ 0x103f91ee;
        // In wrapping int arithmetic, t - (272601582 + t) is -272601582 for every t, so r2 starts
        // at the same value on every call.
        int r2 = t - (272601582 + t);

        // phase is in 0..3. highestOneBit(a) reaches these low bits only for a = 1, 2 or 3. For
        // example, a = 1 flips bit 0 of r1, while a ≥ 4 or a negative a leaves the choice to r1
        // alone.
        int phase = (Integer.highestOneBit(a) ^ r1) & 3;
        if(phase == 0){
            base = 272601582 - ((r2 ^ r1) - (r1 & 0x103 ^ (r1 | a)));
        } else if(phase == 1){
            r2 -= Integer.rotateLeft(r2, r1 & 0x1f);
        } else if(phase == 2){
            int shift = r1 + r1;
            r2 -= shift * 769 - shift;
        } else if(phase == 3){
            // w is built from constants only, so this branch XORs r2 with a fixed value and the
            // top bit of seed.
            int w = Integer.reverse(272601582) ^ 0x103f91ee;
            r2 = r2 ^ Integer.highestOneBit(seed) ^ w;
        } else {
            r2 ^= 0x103f91ee;
        }
        int mixed = ((r2 + base) * 391 + a) * 679;
        // Evaluated as (rotateLeft(base - (...), 5) + mixed) ^ r2. Inside, & binds before ^, so
        // the masked term is (mixed | r2) ^ (mixed & 0x32e).
        return Integer.rotateLeft(base - (((mixed | r2) ^ mixed & 0x32e) - (base + mixed)), 5) + mixed ^ r2;
    }

    // Folds the values from last to first into one long.
    public long foldLongs(long[] arr){
        int s = seed;
        // Null or empty input skips the loop, and the result then depends on seed alone.
        int h = Integer.reverseBytes(s) ^ 0x103f93b3;

        int n = arr == null? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            // Indexing n - 1 - i walks the capped prefix backwards. For a 40-element array the
            // elements used are 31 down to 0, and 32 to 39 are ignored.
            long v = arr[n - 1 - i];
            // Folds the long into 32 bits by XORing its halves: 0x0000000500000003L gives 3 ^ 5 =
            // 6.
            int lo = (int)(v ^ v >>> 32);
            // q comes from s, not from the element. Because the s update below uses only seed and
            // constants, q has the same value on every iteration after the first.
            int q = (s + 272602035) * 613 & 3;
            if(q == 1){
                h += (seed + 272602035) * 433 ^ 0x103f9211;
            } else if(q != 0){
                // For q of 2 or 3, h is reset to a constant rotated by lo's low five bits,
                // discarding what earlier elements left in it.
                h = Integer.rotateRight(272602035, lo & 0x1f);
            }
            int t1 = h - lo;
            int rot = Integer.rotateRight(t1 ^ ((0x103f93b3 | seed) ^ 0x332) ^ h, seed & 0x1f);
            int t2 = seed + 272602035;
            s = t2 ^ Integer.rotateLeft(t2, 19) + (Integer.lowestOneBit(272602035) ^ 0x103f93b3);
            // Multiplication binds first: h = rot ^ (lo * 272602035), with wraparound.
            h = rot ^ lo * 272602035;
        }
        // & binds to the constant before the XOR, so the low 32 bits of the result are always
        // 272602035. The high 32 bits come from (rotateLeft(272602035, 30) - h) ^ s.
        return (long) (Integer.rotateLeft(272602035, 30) - h ^ s) << 32 ^ 272602035 & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters into chunks and closes a chunk when bits 1 and 2 of a
     * per-character mix are both clear. Null becomes empty input, and the chunks joined reproduce
     * the capped prefix in order.
     */
    public List<String> splitOnBits(String input){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601734;
        int h2 = rev ^ 0x103f9286;
        if(input == null) input = "";
        int max = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<max;i++){
            char c = input.charAt(i);
            // Evaluated as h1 = h1 - (s - h1 - (seed + s) * 485), which wraps modulo 2^32.
            h1 -= s - h1 - (seed + s) * 485;
            Integer.rotateLeft(s, s & 0x1f);

            // Four passes. The masked term is h2 with bits 0x31f cleared, ORed with seed, minus s
            // shifted right unsigned by seed's low five bits.
            for(int r=0;r<4;r++){
                h2 += ((h2 | seed) ^ h2 & 0x31f) - (s >>> (seed & 0x1f));
            }
            // Addition binds before XOR: h2 grows by ((h2 + h2) * 927) ^ (s + h1).
            h2 += (h2 + h2) * 927 ^ s + h1;
            // Each pass sets h1 to h1 * (h1 + 1), a product of consecutive ints, so h1 is even
            // afterwards. Starting from 3 it goes 12, 156, 24492.
            for(int r=0;r<3;r++){
                h1 += h1 * h1;
                s ^= h1 ^ h1;
            }
            // (h2 | h2) is h2, so s is XORed with h2 after the bits of 0x191 are cleared from it.
            s ^= (h2 | h2) ^ h2 & 0x191;

            cur.append(c);
            // The mask 6 tests bits 1 and 2. A chunk ends after this character only when both are
            // clear.
            if(((Integer.rotateLeft(h1, 4) - h2 ^ s) & 6) == 0){
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Scrambles the values, then insertion-sorts them.
    public int[] insertionSort(int[] arr, boolean descending){
        int rev = Integer.reverse(seed);
        int h1 = 272601600;
        int h2 = rev ^ 0x103f9200;

        // The sort runs on scrambled values in a fresh array of length min(length, 32), so the
        // input is never modified and the output values are not the input values.
        int n = arr == null? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];

        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = 2;
            int shifted;
            do {
                Integer.reverseBytes(seed);
                shifted = h1 << (h2 & 0x1f);
            } while(--t > 0);
            // & binds before ^: m = h2 - ((shifted * h2) ^ ((h1 | shifted) ^ (h1 & 0x348))).
            int m = h2 - (shifted * h2 ^ ((h1 | shifted) ^ h1 & 0x348));
            // key is the only place v enters. Each element's scrambled value also depends on h1
            // and h2 from earlier elements.
            int key = shifted - v - (m ^ h1);
            int bits = key & 0x1f;
            // bits is key's low five bits, so key >>> bits ranges from the whole key (bits = 0)
            // down to key's top bit alone (bits = 31).
            h2 = (m & 0x23c ^ (m | key)) + (key >>> bits);
            for(int k=0;k<3;k++) h1 ^= Integer.rotateRight(key, bits);
            a[i] = Integer.rotateLeft(h1, 13) ^ key ^ h2;
        }

        // now apply insertion sort
        for(int i=1;i<n;i++){
            // k is the element being inserted into the already sorted prefix a[0..i-1].
            int k = a[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never shifted past each other and the
            // sort is stable. Ascending on [5, 2, 9]: k = 2 shifts 5 right and gives [2, 5, 9],
            // and k = 9 shifts nothing.
            while(j >= 0 && (descending ? a[j] < k : a[j] > k)){
                a[j+1] = a[j]; j--;
            }
            // j + 1 is the slot just after the first element that is not greater than k (or not
            // less than it when descending), or 0 if every earlier element was moved.
            a[j+1] = k;
        }
        return a;
    }

    /**
     * Returns running sums: out[i] is the sum of one packed 64-bit value per element for elements
     * 0..i, wrapping on long overflow. The length is min(length, 32), and null gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] arr){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601696;
        int h2 = rev ^ 0x103f9260;

        int n = arr == null? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for(int i=0;i<n;i++){
            int v = arr[i];
            // The body runs exactly once, with k already 0 inside it, so the test is h2 + s <= 0.
            int k = 1;
            while(k-- > 0){
                if(h2 + s <= k) { h1 -= h1 * s; }
                else { h2 ^= s - k ^ (h1 ^ k); }
            }
            int mixed = (Integer.reverse(h2) ^ h2) - (h2 + s) * 785;
            // Only the lowest set bit of v enters the state, so 4 and 12 (both lowest bit 4)
            // produce identical outputs, and 0 contributes 0.
            h1 = Integer.lowestOneBit(v) ^ mixed;
            h2 = mixed + ((mixed >>> (s & 0x1f)) + (Integer.bitCount(seed) ^ s));

            // & binds before ^ and shift before both, so the high 32 bits are rotateLeft(h1, 24) ^
            // s ^ h2 and the low 32 bits are h1 read unsigned.
            acc += (long) (Integer.rotateLeft(h1, 24) ^ s ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts characters, read from the end, into 8 hash-chosen buckets.
    public int[] bucketCounts(String input){
        int s = seed;
        Integer.bitCount(s);
        if(input == null) input = "";

        int max = Math.min(input.length(), 64);
        // The result always has eight slots, and null or empty input leaves all of them zero.
        int[] b8 = new int[8];
        int h = 272602023;
        for(int i=0;i<max;i++){
            // Reads index max - 1 down to 0, so only the first 64 characters are counted, last to
            // first.
            char c = input.charAt(max - 1 - i);
            int t1 = h - s;
            h ^= (h + h) * 841 - Integer.rotateLeft(t1, h & 0x1f);
            int t2 = t1 ^ Integer.rotateLeft(h, h & 0x1f) + (t1 + t1) * 865;
            s -= h * s;
            // q is the low two bits of (h + c) * 897, in 0..3, and each value selects one branch.
            int q = (h + c) * 897 & 3;
            if(q == 0){
                s ^= s * h;
            } else if(q == 1){
                h = (Integer.highestOneBit(h) ^ t2) - ((s | s) ^ s & 0x3c7);
            } else if(q == 2){
                h = (t2 >> (seed & 0x1f)) - (h >>> (c & 0x1f));
            } else {
                t2 = t2 >>> (t2 & 0x1f) ^ ((c | s) ^ s & 0x2a8);
            }
            // Masking with 0x7fffffff clears the sign so % 8 gives 0..7, for example 21 % 8 = 5.
            // Each character adds (t2 & 3) + 1, between 1 and 4, so the bucket total lies between
            // n and 4n rather than equal to n.
            b8[((Integer.rotateLeft(h, 9) - t2 ^ s) & 0x7fffffff) % 8] += (t2 & 3) + 1;
        }
        return b8;
    }

    // Produces up to 64 pseudo-random longs.
    public List<Long> longSequence(int n){
        // n seeds the state as well as the count. Every element depends on n, so longSequence(3)
        // need not equal the first three elements of longSequence(5).
        int h1 = seed ^ n;
        int h2 = 0x103f9186 ^ Integer.reverseBytes(h1);

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: a negative n gives an empty list, and n = 100 gives 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for(int i=0;i<count;i++){
            int j = 2;
            int t1;
            do {
                t1 = (h2 >>> (seed & 0x1f)) - (((h2 | seed) ^ h2 & 0x288) + (h2 + h2) * 529);
            } while(--j > 0);
            // Multiplication binds first: h1 ^= (t1 * t1) ^ (seed ^ h2).
            h1 ^= t1 * t1 ^ (seed ^ h2);
            int t2 = h2 + h1;
            int t3 = t1 - (t2 * 623 + t2);
            h2 = h2 - t3 - (Integer.highestOneBit(h2) ^ t3);
            // The high half is (rotateLeft(t3, 11) + h2) ^ h1. The low half is t3 masked to its
            // unsigned 32 bits, so it is not sign-extended over the high half.
            out.add((long) (Integer.rotateLeft(t3, 11) + h2 ^ h1) << 32 ^ t3 & 0xffffffffL);
        }
        return out;
    }

    // Scrambles the values, then selection-sorts them.
    public int[] selectionSort(int[] arr, boolean descending){
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272602068;
        int h2 = rev ^ 0x103f93d4;

        int n = arr == null? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = 2;
            do {
                // Two passes, each feeding the new s back into the same formula together with h1
                // and h2.
                s = ((s + h2) * 985 ^ (Integer.lowestOneBit(h2) ^ h2)) + (h1 + h1) * 333;
            } while(--t > 0);
            // The whole of v enters here, byte-reversed, and XORs into h1 together with h2 ^ h1.
            h1 ^= (Integer.reverseBytes(v) ^ h1) + (h2 ^ h1);
            // Addition binds before &, so q is (s + seed) & 3, in 0..3.
            int q = s + seed & 3;
            if(q == 0){
                s ^= (Integer.reverseBytes(v) ^ s) + (h2 >>> (v & 0x1f));
            } else if(q == 1){
                s -= Integer.lowestOneBit(s) ^ h2;
            } else if(q == 2){
                s += (h2 + h1) * 445 ^ seed + s;
            } else if(q == 3){
                h2 = s + h1 - (h2 ^ s);
            } else {
                h1 ^= h2 + s;
            }
            h2 = (h2 ^ s) + Integer.rotateLeft(h2, h2 & 0x1f);
            s = (s ^ h2) - (h2 >>> (h2 & 0x1f));
            a[i] = Integer.rotateLeft(h1, 2) ^ s ^ h2;
        }

        // Each pass scans the unsorted tail for the smallest value (or the largest when
        // descending) and swaps it into slot i. For [3, 1, 2] this gives [1, 3, 2], then [1, 2,
        // 3].
        for(int i=0;i<n;i++){
            int min = i;
            for(int j=i+1;j<n;j++){
                // The strict comparison keeps the first of equal extremes, but the swap can still
                // move equal values past each other.
                if(descending ? a[j] > a[min] : a[j] < a[min]) min = j;
            }
            int tmp = a[i]; a[i] = a[min]; a[min] = tmp;
        }
        return a;
    }

    /**
     * Splits up to 64 characters into chunks at mixed-state boundaries and returns them as an
     * array. Null becomes empty input and gives a zero-length array.
     */
    public String[] splitChunksArray(String input){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601980;
        int h2 = rev ^ 0x103f937c;
        if(input == null) input = "";

        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<max;i++){
            char c = input.charAt(i);
            int t1 = s - (h1 ^ s ^ Integer.rotateRight(h1, h1 & 0x1f));
            int t2 = t1 - ((Integer.reverse(seed) ^ t1) - t1 * h2);
            h1 -= (h2 | h1) ^ h2 & 0x2a2;
            // The character enters the state here as a multiplier of h1.
            s = t2 + h1 * c;

            // The comparison is signed. A negative h1 shifted unsigned by a non-zero amount
            // becomes non-negative and larger, while a shift of 0 leaves the values equal and
            // takes the second branch.
            if(h1 >>> (h2 & 0x1f) > h1){
                h2 ^= (s + h1) * 393;
                h1 -= seed + s - (h1 << (s & 0x1f));
            } else {
                s -= (s + c) * 95;
            }

            cur.append(c);
            // The mask 5 tests bits 0 and 2, and a chunk ends after this character when both are
            // clear.
            if(((Integer.rotateLeft(h1, 30) + h2 ^ s) & 5) == 0){
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) out.add(cur.toString());
        // The array is sized exactly to the list, so toArray fills and returns that same array.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    // Copies the map, appending prefix and a hash suffix to every key.
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix){
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272601566;
        int h2 = rev ^ 0x103f91de;
        // The LinkedHashMap keeps the iteration order of in. A null map returns a new empty map
        // rather than null.
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key into "null", and the same holds for null values
            // below.
            String k = String.valueOf(e.getKey());
            // The key's hash is used only as a rotation amount, through its low five bits.
            int hk = k.hashCode();
            int t1 = h1 ^ (h1 + seed) * 603;
            int t2 = t1 + h2;
            // q is the low two bits of t2 * 947. Values 2 and 3 both take the last branch.
            int q = t2 * 947 & 3;
            if(q == 0){
                t1 += (s + seed) * 455 - t2;
            } else if(q == 1){
                h2 -= (s | s) ^ s & 0xb6;
            } else {
                s ^= (s | t1) ^ s & 0xd4;
            }
            int t3 = h2 + (t1 + h2) * 263;
            int t4 = (seed + s) * 943;
            h2 = t3 ^ (Integer.rotateLeft(t3, hk & 0x1f) ^ Integer.rotateLeft(t4, t4 & 0x1f));
            h1 = s * h2 + t4 * h2;
            // Four passes, each taking the lowest set bit of the current h1 and XORing it with s.
            for(int j=0;j<4;j++){
                h1 = Integer.lowestOneBit(h1) ^ s;
            }
            // The suffix is unpadded hex of 1 to 8 digits: 255 gives "ff" and -1 gives "ffffffff".
            // Different keys can collide, as "a1" with suffix "f" and "a" with suffix "1f" both
            // make "pa1f" under prefix "p", and put then keeps the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 6) - h2 ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Splits the reversed input into chunks at hash-dependent boundaries.
    public List<String> splitReverse(String input){
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272602357;
        int h2 = rev ^ 0x103f94f5;
        if(input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<n;i++){
            // Reads the first n characters from last to first, so the chunks hold reversed text:
            // "abc" yields chunks that join to "cba".
            char c = input.charAt(n - 1 - i);
            int t = h2 ^ (h1 + c) * 635;
            // Shifts bind before XOR: h1 ^ (s >>> (seed & 0x1f)) ^ ((t | c) ^ (t & 0x2ec)).
            h1 = h1 ^ s >>> (seed & 0x1f) ^ ((t | c) ^ t & 0x2ec);
            // Integer.reverse(1) moves bit 0 to bit 31, giving Integer.MIN_VALUE, so the left side
            // is t with its sign bit flipped.
            if((Integer.reverse(1) ^ t) <= s){
                s = t - h1;
            } else {
                h1 = h1 + h1 + ((t | s) ^ t & 0x20c);
            }
            int z = s ^ h1;
            h2 = t & 0x360 ^ (seed | t) ^ z;

            cur.append(c);
            // The mask 4 tests bit 2 only.
            if(((Integer.rotateLeft(h1, 19) ^ s ^ h2) & 4) == 0){
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Hashes the reversed input into printable chars (32..95).
    public String hashString(String str){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272602001;
        int h2 = rev ^ 0x103f9391;
        if(str == null) str = "";
        // Exactly one output character is produced per input character, so the output length is
        // min(length, 64), and null or empty input gives "".
        int max = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for(int i=0;i<max;i++){
            char c = str.charAt(max - 1 - i);
            int t = s + (Integer.rotateRight(s, s & 0x1f) - (s ^ h1));
            h2 += seed ^ t;

            for(int j=0;j<3;j++){
                // Three passes, each adding the new h1 back into h2, so h1 and h2 feed each other.
                h1 = (h1 ^ h2) + (seed + t);
                h2 += h1;
            }
            s = (t + ((seed + h1) * 67 - (h1 ^ t)) + c) * 985 + (h2 + h2) * 157;
            h1 = s * c;

            // Masking with 0x3f gives 0..63, and adding 32 maps it, for example 0 to ' ' and 63 to
            // '_'.
            out.append((char)(((Integer.rotateLeft(h1, 18) ^ s ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies the map into a LinkedHashMap in the same order, with each key replaced by prefix +
     * key + a hex suffix. The state carries over from entry to entry, so a key's suffix depends on
     * every earlier key.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601423;
        int h2 = rev ^ 0x103f914f;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k0 = String.valueOf(e.getKey());
            int hk = k0.hashCode();
            // h1 is shifted right arithmetically by its own low five bits and then reduced by h2
            // rotated by the key hash's low five bits.
            h1 = (h1 >> (h1 & 0x1f)) - Integer.rotateLeft(h2, hk & 0x1f);
            s = s - (s ^ h2) + ((h1 ^ h1) + ((h2 | h2) ^ h2 & 0x35a));
            for(int t=0;t<3;t++){
                // Three passes of the same addition, so h2 grows by 3 * s in wrapping arithmetic.
                h2 += s;
            }
            // A signed comparison against the key's hash picks the branch, and the product may
            // wrap around to a negative value.
            if((h1 + h1) * 887 < hk) { s = h1 + h2; } else { h2 ^= h2 + h2 ^ (s + h1) * 119; }

            // Collisions behave as in rekeyMap: if two entries build the same new key, the later
            // value replaces the earlier one.
            String newKey = prefix + k0 + Integer.toHexString(Integer.rotateLeft(h1, 20) - h2 ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rekeys entries like rekeyMap. Only the iteration position and the key's string (in the new
     * key text) affect each key, since the state is advanced from s, h1 and h2 alone.
     */
    public Map<String, String> rekeyMapAlt2(Map<String, String> in, String prefix){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272602340;
        int h2 = bits ^ 0x103f94e4;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int q = s * s & 3;
            if(q != 0){
                h2 ^= q != 1 ? Integer.rotateLeft(s, s & 0x1f) : (s ^ h2) - (seed + h2) * 71;
            } else {
                s += Integer.rotateLeft(h1, seed & 0x1f) + (h2 ^ h2);
            }

            int r = 4;
            // Four passes (r = 4 down to 1).
            do {
                // (h2 ^ h1) == h2 holds exactly when h1 is zero.
                if((h2 ^ h1) == h2){
                    s -= Integer.reverse(h1) ^ h1 ^ s - h2;
                } else {
                    // h2 & 0x39 ^ (h2 | h2) equals h2 with the bits of 0x39 cleared.
                    h2 = h2 & 0x39 ^ (h2 | h2);
                }
            } while(--r > 0);

            h2 = h1 + h1;
            h1 -= seed ^ s;
            // Rotating left by 31 is the same as rotating right by 1.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 31) ^ s ^ h2);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns up to 64 longs whose state starts from seed ^ max. As with longSequence, a different
     * max changes every element, not just the count.
     */
    public List<Long> longSequenceAlt(int max){
        int a = seed ^ max;
        int bits = Integer.bitCount(a);
        int b = 272602028;
        int c = bits ^ 0x103f93ac;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, so a negative max gives an empty list.
        int n = Math.min(64, Math.max(0, max));

        for(int i=0;i<n;i++){
            int t = 2;
            // Two passes (t = 2, then 1). The branch test multiplies b + t and may wrap around to
            // a negative value.
            do {
                if((b + t) * 637 < t){
                    a -= a * i + ((b | c) ^ b & 0x35a);
                } else {
                    c -= (Integer.reverseBytes(seed) ^ a) + (seed + b);
                }
            } while(--t > 0);

            int scramble = a ^ (Integer.rotateRight(a, a & 0x1f) ^ a + i);
            Integer.rotateLeft(b, seed & 0x1f);
            Integer.bitCount(seed);
            for(int j=0;j<3;j++){
                // Three passes, each multiplying b by scramble and XORing in Integer.reverse(seed)
                // ^ b.
                b = b * scramble ^ (Integer.reverse(seed) ^ b);
            }
            int rot = (Integer.highestOneBit(seed) ^ c) - Integer.rotateRight(scramble, c & 0x1f);
            c = rot - rot + (b << (i & 0x1f)) + rot;
            a = scramble + ((Integer.reverseBytes(c) ^ scramble) - (b ^ b));

            // The high half is rotateLeft(b, 12) ^ a ^ c, and the low half is b read unsigned.
            out.add((long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of one packed 64-bit value per element for elements
     * 0..i, so out[i] ^ out[i - 1] recovers the i-th packed value.
     */
    public long[] cumulativeXor(int[] in){
        int z = seed;
        int rev = Integer.reverseBytes(z);
        int x = 272601873;
        int y = rev ^ 0x103f9311;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long run = 0;
        for(int i=0;i<n;i++){
            int v = in[i];
            // y - y cancels, so t is x ^ (y * z).
            int t = x ^ y - y + y * z;
            z -= t - t + Integer.rotateRight(y, t & 0x1f);
            // The element enters here: x = t + (t * v - (y - v)), with wraparound.
            x = t + (t * v - (y - v));
            y -= Integer.bitCount(seed) ^ x;

            // This is a signed comparison, so wrapped negative products also take the first
            // branch.
            if((x + y) * 909 < 18){
                int u = x + (v ^ z ^ y >> (z & 0x1f));
                x = u ^ ((u | y) ^ u & 0x2a4) + (z << (y & 0x1f));
            } else {
                y ^= (y | y) ^ y & 0x1ad ^ ((y | x) ^ y & 0x3e3);
            }

            // & binds before ^, so the low 32 bits are x unsigned and the high 32 bits are
            // (rotateLeft(x, 12) - y) ^ z.
            run ^= (long) (Integer.rotateLeft(x, 12) - y ^ z) << 32 ^ x & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Counts characters into 13 hash-chosen buckets.
    public int[] histogram13(String input){
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 272602135;
        int c = bits ^ 0x103f9417;
        if(input == null) input = "";
        int n = Math.min(input.length(), 64);
        // Always 13 slots, all zero for null or empty input.
        int[] h = new int[13];

        for(int i=0;i<n;i++){
            char ch = input.charAt(i);
            // Two passes. The test compares seed + b with the current a as signed ints.
            for(int t=0;t<2;t++){
                if(seed + b <= a) {
                    b -= (c | c) ^ c & 0x3de;
                } else {
                    c = a ^ a;
                }
            }

            // Multiplication by 435 wraps modulo 2^32. m feeds both c and a.
            int m = (seed + b) * 435;
            b ^= (b | ch) ^ b & 0x2a0;
            c += ch ^ m;
            a = m - ((m | c) ^ m & 0x1a1);

            // Clearing the sign bit keeps % 13 in 0..12, for example 27 % 13 = 1. Each character
            // adds 1 to 4, taken from c's low two bits.
            h[((Integer.rotateLeft(b, 12) + c ^ a) & 0x7fffffff) % 13] += (c & 3) + 1;
        }
        return h;
    }

    /**
     * Returns running negated sums: out[i] is zero minus the packed values of elements 0..i,
     * wrapping on long overflow. The length is min(length, 32).
     */
    public long[] negativeSums(int[] in){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601838;
        int h2 = rev ^ 0x103f92ee;
        int n = in == null? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for(int i=0;i<n;i++){
            int x = in[i];
            h1 = (h1 + x) * 983 + s * h2;
            // Precedence gives h2 = (h2 + (h2 ^ s)) ^ (x + s).
            h2 = h2 + (h2 ^ s) ^ x + s;
            s ^= Integer.rotateLeft(h2, s & 0x1f);

            // The body runs once, with k already 0 inside it.
            int k = 1;
            while(k-- > 0){
                // h1 * s == h1 holds when h1 * (s - 1) is a multiple of 2^32, for example when h1
                // is 0 or s is 1.
                if(h1 * s == h1){
                    h2 -= Integer.bitCount(h2) ^ h1;
                } else {
                    s ^= h2 + h1 + (seed + h2);
                }
            }

            // Subtracting makes out[0] the negation of the first packed value. High bits come from
            // (rotateLeft(h1, 23) + h2) ^ s, low bits from h1 unsigned.
            acc -= (long) (Integer.rotateLeft(h1, 23) + h2 ^ s) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes p and q with the seed into one int through a fixed sequence, with no loop over data. q
     * enters only through the starting word h.
     */
    public int mixPairInts(int p, int q){
        int h = q ^ p ^ seed;
        // bitCount gives 0..32, so t starts as the constant with at most its low six bits changed.
        int bits = Integer.bitCount(h);
        int base = 272602075;
        int t = bits ^ 0x103f93db;

        int k = 2;
        do {
            if(t - t >= k){
                t = Integer.rotateRight(h, 27) ^ ((seed | h) ^ h & 0x1a4);
            } else {
                t += (0x103f93db | t) ^ 0x51;
            }
        } while(--k > 0);

        // Precedence gives u = t - (h + 272602075 * h), with wraparound.
        int u = t - (h + 272602075 * h);
        // The branch is an exact equality between seed * u and p, so almost all inputs take the
        // second path.
        if(seed * u == p){
            u -= u * p;
            base = 272602075 * u;
        } else {
            int rot = Integer.rotateRight(u, 27);
            t = Integer.reverseBytes(t) ^ u ^ rot;
        }

        int mix = u ^ (Integer.highestOneBit(seed) ^ t ^ u - p);
        int w = t + Integer.rotateRight(t, p & 0x1f);
        // The inner group base ^ base ^ (base - base) is zero, so the result is (rotateLeft(base,
        // 1) + w) ^ mix.
        return Integer.rotateLeft(base ^ (base ^ base ^ base - base), 1) + w ^ mix;
    }

    /**
     * Hashes n after first passing it through Scrambler.mixInt, then mixes that value with seed in
     * a fixed straight-line sequence.
     */
    public int sequenceHash(int n){
        // A new Scrambler is created on every call. n influences everything below only through s.
        int s = new Scrambler().mixInt(n);
        int h1 = seed ^ s;
        int h2 = 0x103f9347 ^ Integer.reverse(h1);
        int m1 = h1 ^ Integer.lowestOneBit(h2);
        int m2 = m1 + (m1 ^ h2);
        // & binds before ^: ((m2 | h2) ^ (m2 & 0x369)) + (h2 + s) * 255.
        int m3 = ((m2 | h2) ^ m2 & 0x369) + (h2 + s) * 255;
        int m4 = h2 + (((m3 | m2) ^ m3 & 0x3d4) - m2 * m3);

        int k = 2;
        // Two passes, each picking a branch by a signed comparison of the wrapping product m2 * m4
        // with m3.
        while(k-- > 0){
            int prod = m2 * m4;
            if(prod <= m3){
                m4 += m4 ^ s;
            } else {
                m4 = prod - (seed + m2) * 405;
            }
        }

        int m5 = m2 + (m3 - seed - (Integer.reverseBytes(m3) ^ m2));
        Integer.rotateLeft(m4, seed & 0x1f);
        // Two passes, each rotating m5 by the current m4's low five bits.
        for(int j=0;j<2;j++){
            m4 += Integer.rotateLeft(m5, m4 & 0x1f);
        }
        return Integer.rotateLeft(m5, 9) - m4 ^ m3;
    }

    /**
     * Maps each of the first 32 bytes to a new byte through state seeded from k and the seed, so
     * the same byte array gives different output for different k. A null array gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] arr, int k){
        int k1 = k ^ seed;
        int rev = Integer.reverseBytes(k1);
        int k2 = 272601904;
        int k3 = rev ^ 0x103f9330;

        int n = arr == null? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for(int i=0;i<n;i++){
            // Java bytes are signed, so b is sign-extended when used in int arithmetic: (byte)
            // 0xff acts as -1.
            byte b = arr[i];
            int t = k3 + (k3 + k2);
            k2 += (k2 ^ k1) + (t ^ k1);
            // bits is in 0..3, from seed-dependent rotation of k1. Values 2 and 3 share the last
            // branch and differ only in the term they add.
            int bits = Integer.rotateLeft(k1, seed & 0x1f) & 3;
            if(bits == 0) {
                k1 += (t + b) * 835;
            } else if(bits == 1){
                k1 ^= t - k1 + Integer.rotateRight(k2, t & 0x1f);
            } else {
                k2 += bits != 2 ? Integer.bitCount(t) ^ t : k2 << (k2 & 0x1f) ^ (seed + k1) * 387;
            }
            k3 = t ^ (Integer.bitCount(k1) ^ k1);

            int r = 1;
            // The body runs exactly once.
            while(r-- > 0){
                k3 ^= k1 + k1;
                k1 += k3 * k2;
            }
            Integer.rotateRight(k1, k1 & 0x1f);
            // Because b is sign-extended, a negative byte makes k2 | b set every bit from 7
            // upward.
            k1 = (k2 | b) ^ k2 & 0x398;
            // The cast keeps only the low 8 bits, so an int of 0x1ff becomes (byte) 0xff, which is
            // -1.
            out[i] = (byte)(Integer.rotateLeft(k2, 4) + k3 ^ k1);
        }
        return out;
    }

    // Hashes the reversed text together with K.
    public int hashWithSeed(String text, int K){
        int h = K ^ seed;
        int bits = Integer.bitCount(h);
        int t = 272602118;
        // The popcount of K ^ seed (0..32) perturbs only the low six bits of the constant.
        int k = bits ^ 0x103f9406;
        if(text == null) text = "";
        int max = Math.min(text.length(), 64);
        // A null text gives no iterations, and the result then depends only on K and seed.
        for(int i=0;i<max;i++){
            char c = text.charAt(max - 1 - i);
            // Multiplication binds first: k ^= (t + c) * 821.
            k ^= (t + c) * 821;
            int u = (Integer.lowestOneBit(h) ^ t) - Integer.rotateRight(k, k & 0x1f);
            int sh = c & 0x1f;
            h = (u + k) * 489 + Integer.rotateLeft(u, sh);

            int r = 3;
            // Three passes (r = 3, 2, 1), each a signed comparison of k ^ u with r.
            do {
                if((k ^ u) >= r){
                    // Shift binds before XOR: k = (h >> sh) ^ k, with an arithmetic shift.
                    k = h >> sh ^ k;
                } else {
                    k += (h | h) ^ h & 0x132;
                }
            } while(--r > 0);

            int j = 2;
            // Two passes of k ^= seed * k.
            while(j-- > 0){
                k ^= seed * k;
            }
            t = (seed | k) ^ k & 0x98 ^ ((k | c) ^ k & 0x192);
        }
        return Integer.rotateLeft(t, 3) ^ h ^ k;
    }

    /**
     * Mixes x with the seed in straight-line code and returns one int. The same x and seed always
     * give the same value.
     */
    public int mixInt(int x){
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x103f91d4;
        int c = 272601556 - Integer.rotateLeft(a, seed & 0x1f);
        int d = b + (b - seed);
        // Precedence gives e = d ^ (rotateRight(a, x & 0x1f) + c * d).
        int e = d ^ Integer.rotateRight(a, x & 0x1f) + c * d;
        int f = c ^ e + seed;
        int g = f - seed + (a + e) * 163;

        int k = 1;
        // The body runs once with k = 0. Integer.reverse(0) is 0, so the test is simply f > 0.
        while(k-- > 0){
            if((Integer.reverse(k) ^ f) > k){
                // Precedence gives e = (e - x) ^ (seed * f).
                e = e - x ^ seed * f;
            } else {
                f -= e - f;
            }
        }
        // Evaluated as (rotateLeft(f, 14) + e) ^ g.
        return Integer.rotateLeft(f, 14) + e ^ g;
    }

    /**
     * Mixes n with the seed into one int, with no loop over data.
     */
    public int mixSimple(int n){
        // a depends on n only through the popcount of seed ^ n, so it takes at most 33 distinct
        // values.
        int a = Integer.bitCount(seed ^ n) ^ 0x103f9513;
        // Addition binds before XOR: b = 0x16291f69 ^ (272602387 + a).
        int b = 0x16291f69 ^ 272602387 + a;
        for(int i=0;i<2;i++){
            b ^= a * 272602387;
        }
        // Here the whole of n enters: ((b | n) ^ (b & 0xb9)) plus n's popcount XORed with a
        // constant.
        int c = ((b | n) ^ b & 0xb9) + (Integer.bitCount(n) ^ 0x103f9513);
        return Integer.rotateLeft(272602387, 24) + c ^ b;
    }

    // Scrambles the values, then selection-sorts them.
    public int[] sortTransform(int[] arr, boolean descending){
        int p = seed;
        int bits = Integer.bitCount(p);
        int q = 272601454;
        int r = bits ^ 0x103f916e;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];

        for(int i=0;i<n;i++){
            int v = arr[i];
            // Precedence gives t = p + ((r * q) ^ (q << (r & 0x1f))).
            int t = p + (r * q ^ q << (r & 0x1f));
            // Here v enters only through its popcount, so values with equal popcounts perturb q
            // alike. The full v is used in the q update of the sel == 1 branch.
            q = q + (seed + q ^ (Integer.bitCount(v) ^ q)) - (r + r) * 473;
            p = t + (r - r ^ (q + t) * 355);

            if((r ^ seed) == p){
                p -= seed ^ p ^ ((q | q) ^ q & 0x193);
                q ^= Integer.highestOneBit(p) ^ p ^ (Integer.reverse(seed) ^ q);
            } else {
                r -= (q + q) * 15;
            }

            int sel = p + p & 3;
            if(sel == 0){
                p -= Integer.reverse(q) ^ r ^ seed + p;
            } else if(sel == 1){
                q ^= (p >> (seed & 0x1f)) + (v + p) * 777;
            } else {
                p = r ^ q;
            }
            // All products wrap. r then feeds the next element's t and q updates.
            r += p + r + p * q;
            outArr[i] = Integer.rotateLeft(q, 2) - r ^ p;
        }

        // A selection sort as in selectionSort. It is not stable, which does not matter here since
        // equal scrambled values are indistinguishable.
        for(int i=0;i<n;i++){
            int idx = i;
            for(int j=i+1;j<n;j++){
                if(descending ? outArr[j] > outArr[idx] : outArr[j] < outArr[idx]) idx = j;
            }
            int tmp = outArr[i]; outArr[i] = outArr[idx]; outArr[idx] = tmp;
        }
        return outArr;
    }

    // Maps each char to a printable char (32..95).
    public String encodeChars(String in){
        // Unlike the split methods, null returns "" at once, before any state is built.
        if(in == null) return "";
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272602078;
        int h2 = rev ^ 0x103f93de;
        int max = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<max;i++){
            char c = in.charAt(i);
            // An exact equality that wraps around. When it fails, h2 is rebuilt from its masked
            // bits and s.
            if((h2 + h2) * 325 == h1) {
                s = s + ((s + s) * 737 ^ Integer.rotateLeft(h1, h1 & 0x1f)) ^ h2 >> (seed & 0x1f);
            } else {
                h2 = h2 & 0x2e7 ^ (h2 | s);
            }
            h1 ^= Integer.rotateLeft(h2, h1 & 0x1f);
            int t = s ^ (h2 ^ seed);
            s = (h1 << (h2 & 0x1f)) + (t + (Integer.rotateLeft(h1, seed & 0x1f) - (Integer.lowestOneBit(t) ^ h1))
                    ^ Integer.lowestOneBit(seed));
            // Multiplication binds before &, so q is ((s + s) * 237) & 3. q is in 0..3, and 2 and
            // 3 share the last branch.
            int q = (s + s) * 237 & 3;
            if(q == 0){
                s -= (s + h1) * 415 - (s ^ s);
            } else if(q == 1){
                s += (h2 + s) * 595 - ((h1 | h1) ^ h1 & 0x22d);
            } else {
                h1 ^= (h2 + h1) * 549;
            }
            // The character enters the state here: h2 = (h1 | c) ^ (h1 & 0x1f0).
            h2 = (h1 | c) ^ h1 & 0x1f0;
            // One printable character (32 to 95) per input character, up to 64.
            sb.append((char)(((Integer.rotateLeft(h1, 31) ^ s ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to 64 characters into pieces at mixed-state boundaries, not at spaces or other
     * separators. Null becomes empty input and gives a zero-length array.
     */
    public String[] splitWords(String text){
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272601503;
        int h2 = rev ^ 0x103f919f;
        if(text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for(int i=0;i<max;i++){
            char c = text.charAt(i);
            int j = 2;
            while(j-- > 0){
                Integer.rotateLeft(h1, seed & 0x1f);
                h2 = Integer.rotateRight(h1, s & 0x1f);
            }
            // If s is ever zero this multiplication sets h1 to zero.
            h1 = (h1 + (h1 >>> (seed & 0x1f))) * s;

            // sel is the low two bits of (h1 | c) ^ (h1 & 0x33d), in 0..3, which selects how u is
            // built from s.
            int sel = ((h1 | c) ^ h1 & 0x33d) & 3;
            int u;
            if(sel == 0){
                int t = Integer.bitCount(s) ^ h2;
                u = s ^ t;
            } else if(sel == 1){
                u = s + (Integer.bitCount(c) ^ s ^ (seed + s) * 495);
            } else if(sel == 2){
                u = s - (s << (seed & 0x1f) ^ ((h2 | h2) ^ h2 & 0x1e0));
            } else if(sel == 3){
                int t = ((h2 | h1) ^ h2 & 0x333) - (s + h1);
                u = s ^ t;
            } else {
                u = s & 0x2d5 ^ (s | h1);
            }
            // u minus itself shifted left by h2's low five bits. A shift of 0 makes s zero.
            s = u - (u << (h2 & 0x1f));
            h2 ^= s * s ^ h2 * s;

            cur.append(c);
            // The mask 1 tests bit 0 only.
            if(((Integer.rotateLeft(h1, 4) - h2 ^ s) & 1) == 0){
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        String[] outp = new String[parts.size()];
        return parts.toArray(outp);
    }

    // Hashes up to 16x16 cells of the matrix; null rows are skipped.
    public long hashMatrix(int[][] m){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272602218;
        int h2 = rev ^ 0x103f946a;
        // At most 16 rows and 16 columns of each row are visited. Rows may differ in length, and a
        // null matrix leaves the state at its starting values.
        int nRows = m == null ? 0 : Math.min(m.length, 16);
        for(int i=0;i<nRows;i++){
            int[] r = m[i];
            // A null row is skipped without advancing any state.
            if(r == null) continue;
            int nCols = Math.min(r.length, 16);
            for(int j=0;j<nCols;j++){
                int v = m[i][j];
                int sh = h2 & 0x1f;
                h1 ^= s >> sh;
                int t;
                // This is a signed comparison between h2 rotated right by sh and h2 itself.
                if(Integer.rotateRight(h2, sh) > h2) {
                    h1 ^= (s + h1) * 371 - (Integer.lowestOneBit(s) ^ h1);
                    t = s + ((seed | h1) ^ h1 & 0x389);
                } else {
                    t = s ^ h2 >>> sh;
                }

                int k = 2;
                do {
                    // Two passes with k = 2, then 1. highestOneBit of 2 is 2 and of 1 is 1, so the
                    // test reads (k ^ h1) >= k.
                    if((Integer.highestOneBit(k) ^ h1) >= k){
                        h2 -= (h2 + h1) * 595;
                    } else {
                        t -= Integer.rotateLeft(h2, h2 & 0x1f);
                    }
                } while(--k > 0);

                h2 = (seed + h1) * 389;
                s = t - ((Integer.highestOneBit(h1) ^ h2) - (Integer.lowestOneBit(t) ^ h2));
            }
        }
        // The high half is (rotateLeft(h1, 6) - h2) ^ s, and the low half is h1 read unsigned.
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ s) << 32 ^ h1 & 0xffffffffL;
    }

    // Counts trimmed strings, each tagged with a 5-bit hash suffix.
    public Map<String,Integer> countStrings(String[] arr){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272602145;
        int h2 = bits ^ 0x103f9421;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String key = arr[i];
            // A null element hashes as 0 and contributes "" as its base text.
            int h = key == null ? 0 : key.hashCode();
            int t = h2 + ((h1 + h2) * 929 - h1 * s);
            int j = 1;
            // The body runs once with j = 0, so the unsigned shift is by 0 and leaves s unchanged.
            while(j-- > 0){
                t -= (Integer.highestOneBit(h1) ^ h1) < h1 ? s ^ h1 : s >>> (j & 0x1f);
            }
            int u = h1 + (h1 - h);
            h2 = (t - (Integer.reverse(h) ^ t ^ (s ^ h)) + s) * 277;
            h1 = u + ((seed | u) ^ u & 0x2b4);

            // The suffix is the mix masked to 0..31, giving hex "0" to "1f". Identical strings at
            // different positions may get different suffixes, and distinct strings can merge, as
            // "ab" with suffix "1f" and "ab1" with suffix "f" both give "ab1f".
            String finalKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 9) - h2 ^ s) & 0x1f);
            Integer c = out.get(finalKey);
            // The first sighting stores 1 and later ones add 1. The LinkedHashMap keeps labels in
            // first-seen order.
            out.put(finalKey, (c == null? 1 : c + 1));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces, so joining the pieces gives
     * the reversed prefix. Null becomes empty input and gives an empty list.
     */
    public List<String> splitByCounter(String input){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272601708;
        int h2 = bits ^ 0x103f926c;
        if(input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<max;i++){
            char ch = input.charAt(max - 1 - i);
            // Precedence gives t = h1 ^ ((h1 << (ch & 0x1f)) ^ (h1 * ch)).
            int t = h1 ^ (h1 << (ch & 0x1f) ^ h1 * ch);
            int u = s + (s + h2 ^ s - seed);
            int q = ((t | t) ^ t & 0x3cd) & 3;
            if(q == 0){
                u -= h2 - t ^ h2 - seed;
            } else if(q == 1){
                h2 += (t + u) * 991;
            } else if(q == 2){
                u = ((u | h2) ^ u & 0x3c6) - (u >>> (h2 & 0x1f));
            } else {
                h2 -= (t | ch) ^ t & 0x47;
            }

            int e = 1;
            // The body runs once.
            while(e-- > 0){
                t = t - (t >>> (h2 & 0x1f) ^ h2 - ch) ^ Integer.bitCount(u);
            }
            h1 = t - (Integer.reverse(t) ^ t);
            s = u * ch + (h2 - seed);

            cur.append(ch);
            // The mask 3 tests bits 0 and 1, and a piece ends when both are clear.
            if(((Integer.rotateLeft(h1, 15) + h2 ^ s) & 3) == 0){
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 elements to an int through state carried across elements. The
     * length is min(length, 32), and null gives an empty array.
     */
    public int[] mixArray(int[] arr){
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x103f92c3;
        int n = (arr == null? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int v = arr[i];
            // Precedence gives m = s + ((t >>> 3) + 272601795 * v) - (t - v), with wraparound.
            int m = s + ((t >>> 3) + 272601795 * v) - (t - v);
            for(int y=0;y<2;y++){}
            s = m + (272601795 >> (seed & 0x1f));
            int k = 3;
            // s and v do not change inside this loop, so the same quantity is added to t three
            // times.
            do {
                t = t + (-266534775 - s * v) + (Integer.reverseBytes(272601795) ^ 0x103f92c3);
            } while(--k > 0);
            // Evaluated as (rotateLeft(272601795, 12) - t) ^ s.
            out[i] = Integer.rotateLeft(272601795, 12) - t ^ s;
        }
        return out;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles(double[] arr){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272602290;
        int h2 = rev ^ 0x103f94b2;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // Only the low 32 bits of the IEEE 754 bit pattern enter the state. For 1.0
            // (0x3FF0000000000000) they are zero.
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int t1 = h2 + (Integer.highestOneBit(h2) ^ s);
            // Addition binds before the shift and the shift before XOR: ((t1 + (...)) << (s &
            // 0x1f)) ^ (h1 - bits).
            int t2 = t1 + ((h1 ^ s) - (Integer.reverseBytes(s) ^ t1)) << (s & 0x1f) ^ h1 - bits;
            int t3 = h1 ^ (Integer.rotateLeft(s, h1 & 0x1f) ^ (s + t2) * 947);
            int t4 = t2 - (s - seed);
            h1 = t3 ^ (t3 + s ^ (t3 ^ s));
            h2 = t4 ^ ((h1 | s) ^ h1 & 0x2fe);

            // The numerator is 1 to 128 and the denominator is |h2| + 1 (at least 1), so the
            // factor lies in (0, 128]. For example, 3 and h2 = -5 give 3 / 6 = 0.5. NaN stays NaN,
            // and zeros keep their sign.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 13) - h2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Rekeys entries as prefix + key + hex suffix, in input order, with state carried between
     * entries. A null map gives an empty map, a null prefix counts as "", and colliding new keys
     * keep the later value.
     */
    public Map<String,String> prefixMapKeys2(Map<String,String> m, String prefix){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272601588;
        int h2 = rev ^ 0x103f91f4;
        Map<String,String> out = new LinkedHashMap<>();
        if(m == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String,String> ent : m.entrySet()){
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            int t;
            // A signed test that wraps around. Only the first branch advances h2 before it is
            // rebuilt below.
            if(h2 + h2 >= 14) {
                t = s + (seed + h2 - (h1 >> (h2 & 0x1f)));
                h2 += (h2 ^ h1) + ((h2 | h1) ^ h2 & 0x2da);
            } else {
                t = s ^ (h2 ^ h1);
            }
            // Shift and multiply bind before XOR: h2 ^ (h1 << (h1 & 0x1f)) ^ (h1 * t).
            int u = h2 ^ h1 << (h1 & 0x1f) ^ h1 * t;
            int w = (h1 + h1) * 115;
            h2 = u - (w + (h1 + seed));
            s = t + (h1 + t) * 401;
            // The key's hash is used here only as a rotation amount for h2.
            h1 = h1 - seed - Integer.rotateLeft(h2, h & 0x1f);

            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 10) - h2 ^ s);
            out.put(newKey, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns running negated sums of one packed value per element, as in negativeSums. The length
     * is min(length, 32).
     */
    public long[] cumulativeLongs2(int[] arr){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272602255;
        int h2 = bits ^ 0x103f948f;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = (h2 >> (s & 0x1f)) - (h1 + h2) * 433 - (h2 - seed ^ (s ^ h2));
            int rot;
            if(h2 - h2 == s){
                rot = Integer.rotateLeft(s, h2 & 0x1f);
            } else {
                rot = Integer.rotateRight(h2, seed & 0x1f) ^ t;
            }
            // & binds before ^: s drops by (rot | s) ^ (rot & 0x1fb).
            s -= (rot | s) ^ rot & 0x1fb;

            int k = 2;
            do {
                // The square wraps modulo 2^32 and can turn negative. The element v enters only
                // through rot * v in the first branch.
                if(rot * rot > k){
                    rot = (s ^ s) - rot * v;
                } else {
                    s ^= (seed + rot) * 163 ^ s - seed;
                }
            } while(--k > 0);

            h2 -= s ^ s;
            h1 = rot + ((rot | rot) ^ rot & 0x262);
            // The high half is rotateLeft(h1, 5) ^ s ^ h2, and the low half is h1 unsigned,
            // subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h1, 5) ^ s ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles2(double[] arr){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int h1 = 272602270;
        int h2 = rev ^ 0x103f949e;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i=0;i<n;i++){
            // As in scaleDoubles, only the low 32 bits of the value's bit pattern are mixed in.
            int bits = (int)Double.doubleToLongBits(arr[i]);
            int t = h1 ^ Integer.rotateLeft(h2, s & 0x1f);
            s ^= Integer.rotateRight(s, seed & 0x1f) + (h2 ^ s);

            int j = 2;
            do {
                // Two passes (j = 2, then 1). t * j may wrap around to a negative value and pass
                // the test.
                if(t * j < 21){
                    int d = h2 - s;
                    s += d + d;
                } else {
                    h2 ^= h2 * j;
                }
            } while(--j > 0);

            int u = s - bits;
            // With u = s - bits, this evaluates to t + 2 * bits - s.
            h1 = t + bits - u;
            int q = h1 + h1 & 3;
            if(q == 0){
                h1 += Integer.rotateRight(s, bits & 0x1f) ^ u;
            } else if(q == 1){
                s += h2 - h2;
            } else {
                h1 -= Integer.rotateRight(s, s & 0x1f);
            }

            // The same factor range as scaleDoubles: (1 to 128) / (|h2| + 1), always positive.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 9) - h2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns running negated sums: out[i] is zero minus one packed value per step for steps 0..i,
     * with length min(length, 32) and an empty array for null.
     */
    public long[] accumulateLongs(int[] arr){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272601815;
        int h2 = bits ^ 0x103f92d7;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for(int i=0;i<n;i++){
            int v = arr[i];
            // Three passes. The test multiplies by 91 and may wrap around, and the else branch
            // folds the pass index k into rot.
            for(int k=0;k<3;k++){
                int rot;
                int t;
                if((h2 + s) * 91 > 21) {
                    rot = Integer.rotateRight(h1, h1 & 0x1f);
                    t = s * h1;
                } else {
                    rot = s | k;
                    t = s & 0x163;
                }
                h2 += rot ^ t;
            }

            int u = h2 - (Integer.rotateLeft(h2, seed & 0x1f) ^ (h1 + s) * 749);
            h1 -= Integer.highestOneBit(seed) ^ s;
            h2 = u - (u - h1);

            // High bits come from (rotateLeft(h1, 10) + h2) ^ s, and low bits from h1 unsigned.
            acc -= (long) (Integer.rotateLeft(h1, 10) + h2 ^ s) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x with the seed into one int, with no loop over data.
     */
    public int mixIntAlt(int x){
        int u = seed ^ x;
        int v = Integer.bitCount(u) ^ 0x103f9463;
        // Multiplication binds first: w = v ^ (v * v).
        int w = v ^ v * v;
        int y = u ^ ((w | u) ^ w & 0x4d);
        // z depends only on seed.
        int z = 272602211 + ((seed | 0x103f9463) ^ 2);

        int k = 4;
        // Four passes. The product may wrap around, so the branch depends on bit patterns rather
        // than on magnitudes.
        do {
            if((seed + y) * 113 <= z) {
                w ^= Integer.reverseBytes(x) ^ z;
            } else {
                w += (w + w) * 255;
            }
        } while(--k > 0);

        int p = y * y + (Integer.reverse(y) ^ y);
        int mix = w ^ Integer.rotateRight(y, y & 0x1f) + (Integer.bitCount(seed) ^ w);
        int r = 1;
        // The body runs once with r = 0, so p << 0 is p and mix = (y - (mix + (seed + mix) * 703))
        // ^ p.
        while(r-- > 0){
            mix = y - (mix + (seed + mix) * 703) ^ p << (r & 0x1f);
        }
        return Integer.rotateLeft(p, 14) ^ y ^ mix;
    }

    /**
     * Returns running sums of one packed value per element, as in cumulativeLongs, with length
     * min(length, 32).
     */
    public long[] accumulateLongsAlt(int[] arr){
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272601865;
        int h2 = rev ^ 0x103f9309;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for(int i=0;i<n;i++){
            int v = arr[i];
            s += ((h1 | h2) ^ h1 & 0x3a) + (h1 + h2) * 115;

            int j = 2;
            // Two passes, each rebuilding s from h2 and h1 and then h1 from s.
            while(j-- > 0){
                s = (h2 | h1) ^ h2 & 0x7b;
                h1 = Integer.rotateRight(s, seed & 0x1f);
            }

            // The element enters here.
            int t = h2 + (v + h1);
            // q is the low two bits of h1 ^ reverseBytes(h1), in 0..3, and values 2 and 3 share
            // the last branch.
            int q = (Integer.reverseBytes(h1) ^ h1) & 3;
            if(q == 0){
                t -= (t ^ h1) + (Integer.reverse(t) ^ h1);
            } else if(q == 1){
                h1 -= seed + t;
            } else {
                h1 = (h1 ^ t) + ((seed | t) ^ t & 0xeb);
            }

            int u = h1 - (((s | s) ^ s & 3) + (Integer.bitCount(s) ^ s));
            h2 = t + ((u + t) * 725 - (t - u));
            // Subtraction binds before XOR, and h2 - h2 is 0, so h1 becomes h2 - s.
            h1 = h2 - h2 ^ h2 - s;
            sum += (long) (Integer.rotateLeft(h1, 9) ^ s ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // Hashes the reversed input into printable chars (32..95).
    public String hashStringAlt(String input){
        // Null returns "" directly. Other input yields one printable character per character of
        // the first 64, in reversed order.
        if(input == null) return "";
        int s = seed;
        int rev = Integer.reverse(s);
        int h1 = 272602232;
        int h2 = rev ^ 0x103f9478;
        int ln = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<ln;i++){
            char ch = input.charAt(ln - 1 - i);
            int t = s ^ Integer.rotateLeft(s, s & 0x1f);
            // Three passes of h2 = bitCount(h2) ^ t.
            for(int j=0;j<3;j++){
                h2 = Integer.bitCount(h2) ^ t;
            }
            s = t ^ (ch ^ h2);

            int k = 4;
            // Four passes with k = 4, 3, 2, 1 as the multiplier of h1.
            do {
                s -= (s >> (h1 & 0x1f)) + (Integer.bitCount(seed) ^ h2);
                h2 += h1 * k - (h2 - seed);
            } while(--k > 0);

            h2 -= h1 * h1;
            h1 ^= (h1 ^ h1) + (h2 >> (seed & 0x1f));
            sb.append((char)(((Integer.rotateLeft(h1, 30) ^ s ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long. Each value is used only in a test that compares its
     * folded halves with zero.
     */
    public long foldLongsAlt(long[] arr){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272602393;
        int h2 = bits ^ 0x103f9519;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            long val = arr[i];
            int t = h1 + (h1 + seed - Integer.rotateRight(s, seed & 0x1f));
            // t - t is 0, so the first branch runs when the XOR of val's halves is zero, for
            // example 0L or 0x0000000700000007L.
            if(t - t == (int)(val ^ val >>> 32)) {
                t = (t ^ ((h2 | t) ^ h2 & 0x290)) >> (seed & 0x1f) ^ seed * h2;
            } else {
                h2 ^= t + t + (Integer.reverseBytes(seed) ^ t);
            }
            h1 = t + (Integer.bitCount(h2) ^ h2);
            h2 += Integer.rotateRight(h1, h2 & 0x1f);
        }
        // A null or empty array returns a value that depends only on seed.
        return (long) (Integer.rotateLeft(h1, 28) - h2 ^ s) << 32 ^ h1 & 0xffffffffL;
    }

    // Counts trimmed strings, each tagged with a 5-bit hash suffix.
    public Map<String,Integer> countStringsAlt(String[] arr){
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x103f94e7;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String k = arr[i];
            int hc = k == null ? 0 : k.hashCode();
            int a = t - (t + 272602343) * 973;
            int b = s * a ^ (Integer.lowestOneBit(seed) ^ s);
            int c;
            // The branch turns on an exact comparison of the string's hash with a - 272602343.
            if(a - 272602343 != hc) {
                b ^= Integer.reverse(seed) ^ 0x103f94e7 ^ (Integer.reverseBytes(hc) ^ b);
                c = 272602343 * b + (Integer.bitCount(272602343) ^ b);
            } else {
                c = b - seed ^ Integer.rotateLeft(b, 7);
            }
            int d = b - c;
            int e = a - (hc + d);
            t = e ^ (e + e) * 571;
            // d ^ d is 0, so s is d minus a constant.
            s = d - (0x207f29ce ^ (d ^ d));

            // The label uses the state after this element's update, and only its low five bits
            // (hex "0" to "1f").
            String label = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(272602343, 1) - t ^ s) & 0x1f);
            Integer cc = out.get(label);
            out.put(label, cc == null ? 1 : cc + 1);
        }
        return out;
    }

    /**
     * Rekeys entries as pref + key + hex suffix in input order. Every key's hash feeds s, so later
     * suffixes depend on all earlier keys. Colliding new keys keep the later value.
     */
    public Map<String,String> rekeyMapAlt3(Map<String,String> in, String pref){
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int m1 = 272601455;
        int m2 = rev ^ 0x103f916f;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(pref == null) pref = "";
        for(Map.Entry<String,String> en : in.entrySet()){
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // Two passes. s becomes (s & 0x18) ^ (s | m2), and m1 accumulates from m2 and s.
            for(int j=0;j<2;j++){
                s = s & 0x18 ^ (s | m2);
                m1 += (Integer.highestOneBit(m2) ^ m2) - (m1 - s);
            }

            int m3 = m2 ^ ((s | m2) ^ s & 0x320) - Integer.rotateLeft(s, m1 & 0x1f);
            m1 ^= Integer.rotateRight(m1, m3 & 0x1f) - (s - m3);
            // The key's hash enters here through kh ^ m3.
            s = seed + m1 - (kh ^ m3);

            int r = 1;
            // The body runs once with r = 0, so u equals m1 and the test is m1 <= 0.
            while(r-- > 0){
                int u = m1 + r;
                if(u <= r){
                    m3 ^= m1 >>> (s & 0x1f);
                } else {
                    m1 ^= (m1 + m3) * 719 + u;
                }
            }

            // Addition binds before XOR: m2 = m3 ^ ((m3 >>> (m1 & 0x1f)) + (m3 >>> (seed &
            // 0x1f))).
            m2 = m3 ^ (m3 >>> (m1 & 0x1f)) + (m3 >>> (seed & 0x1f));
            String key = pref + k + Integer.toHexString(Integer.rotateLeft(m1, 2) ^ s ^ m2);
            out.put(key, String.valueOf(en.getValue()));
        }
        return out;
    }

    // Maps each char to a printable char (32..95).
    public String hashChars(String input){
        // Null returns "". Otherwise one printable character (32 to 95) is produced per character
        // of the first 64.
        if(input == null) return "";
        int s = seed;
        int h = Integer.reverse(s) ^ 0x103f9321;
        int ln = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<ln;i++){
            char ch = input.charAt(i);
            int r = 3;
            // The post-decrement runs the body three times with r = 2, 1, 0.
            while(r-- > 0){
                if(s - h == r) {
                    s ^= (h + ch) * 269;
                } else {
                    h = (h | 0x103f9321) ^ 0xdecce860;
                }
            }

            // Subtracting a negative constant adds it, so t = h ^ ((reverseBytes(s) ^ s) +
            // 556996031).
            int t = h ^ (Integer.reverseBytes(s) ^ s) - -556996031;
            // This factors as t * (1 + ch + s), wrapping modulo 2^32.
            h = t + (ch * t + s * t);
            // h shifted right unsigned by its own low five bits, minus seed ^ h.
            s = (h >>> (h & 0x1f)) - (seed ^ h);
            char outCh = (char)(((Integer.rotateLeft(272601889, 24) ^ s ^ h) & 0x3f) + 32);
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Returns running XORs of one packed value per element, as in cumulativeXor, with length
     * min(length, 32).
     */
    public long[] accumulateLongsAlt2(int[] arr){
        int s = seed;
        int bits = Integer.bitCount(s);
        int h1 = 272602002;
        int h2 = bits ^ 0x103f9392;
        int n = arr == null? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = h2 + (s >>> (s & 0x1f));
            h2 = t - ((s + t) * 877 - (h1 - s));
            for(int j=0;j<2;j++){
                s = h1 - s;
            }
            // & binds before ^: h1 ^= ((v | h2) ^ (h2 & 0x1f8)) ^ (seed ^ h2). The element enters
            // here.
            h1 ^= (v | h2) ^ h2 & 0x1f8 ^ (seed ^ h2);
            int u = s - (Integer.reverseBytes(s) ^ h2 ^ h1 >>> (s & 0x1f));
            s = u ^ h1 * h1 - (Integer.bitCount(u) ^ u);

            int k = 4;
            // Four passes. The test is a signed comparison of h1 rotated by its own low five bits
            // with 14.
            while(k-- > 0){
                if(Integer.rotateRight(h1, h1 & 0x1f) >= 14) {
                    s = (s & 0x250 ^ (s | s)) + (Integer.bitCount(seed) ^ h1);
                } else {
                    h2 -= s - h1;
                }
            }
            // The high half is (rotateLeft(h1, 3) + h2) ^ s, and the low half is h1 unsigned,
            // XORed into sum.
            sum ^= (long) (Integer.rotateLeft(h1, 3) + h2 ^ s) << 32 ^ h1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Rekeys entries as pref + key + hex suffix in input order. Each key's hash feeds y2 and y1,
     * so suffixes depend on all earlier keys.
     */
    public Map<String,String> rekeyMapAlt4(Map<String,String> in, String pref){
        int bits = Integer.bitCount(seed);
        int y1 = 272602094;
        int y2 = bits ^ 0x103f93ee;
        Map<String,String> out = new LinkedHashMap<>();
        if(in == null) return out;
        if(pref == null) pref = "";
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // tmp = (seed | y1) ^ (y1 & 0x368), since & binds before ^.
            int tmp = (seed | y1) ^ y1 & 0x368;
            y2 ^= (tmp << (kh & 0x1f)) - (Integer.reverseBytes(kh) ^ tmp);
            y1 = y1 * seed - (tmp + y2);

            int r = 2;
            // Two passes with r = 2, then 1, and r is subtracted in the y1 update.
            do {
                tmp -= y2 + y1 - (y2 << (y2 & 0x1f));
                y1 += tmp - r;
            } while(--r > 0);

            // The suffix is unpadded hex of rotateLeft(y1, 2) ^ tmp ^ y2. A collision with an
            // earlier new key replaces its value.
            String outKey = pref + k + Integer.toHexString(Integer.rotateLeft(y1, 2) ^ tmp ^ y2);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
