/*
 * Deterministic integer mixing routines, each turning its arguments plus the seed field into a
 * scrambled int, long, array, string split, count map or bucket map. No method writes a field, so
 * a result depends only on the arguments, on seed and, for mixWithHelper2, on what
 * ScrambleHasher.mixOne returns. Calls can therefore come in any order, and they repeat their
 * results while seed is unchanged. Each routine copies seed into local state, folds bounded input
 * through shifts, rotations, xors and wrapping multiplies, then packs the final state into its
 * return value. Inputs are capped before use (64 characters, 32 elements, 16 by 16 matrices), and
 * a null input acts as empty.
 */
package app.hash143;

import app.hash19.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    /**
     * Every method reads this starting value. It is public and non-final, so assigning it changes
     * all later results, while no method here assigns it.
     */
    public int seed = 789756;
    public final long baseKey;

    public IntMixer2() {
        // baseKey is final, so this constructor is its only assignment; seed keeps its field
        // initializer.
        baseKey = 824836704L;
    }

    // hashString: mixes a hash once per character position (up to 64); the characters themselves are not used
    public int hashString2(String s, int offset) {
        // offset reaches the hash only here: xored with seed it starts mix, and its bit reversal
        // seeds carry.
        int mix = offset ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 824837553;
        int carry = reverse ^ 0x312A05B1;

        // A null string counts as empty, so the loop is skipped and the result depends only on
        // offset and seed.
        if (s == null) s = "";
        // Because only the number of positions drives the loop, any two strings of 64 or more
        // characters hash alike under the same offset.
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            s.charAt(i);

            // mods is rebuilt on each pass, and its four values serve only as shift counts in the
            // inner loop.
            int[] mods = new int[4];
            // Subtraction and multiplication bind tighter than xor, so this is mix -= ((carry -
            // seed) ^ ((carry + acc) * 553)).
            mix -= carry - seed ^ (carry + acc) * 553;
            // acc & 31 keeps the rotate distance in 0..31. On the first pass acc is 824837553,
            // which leaves remainder 17 after division by 32, so the shift is 17.
            int shift = acc & 31;
            int temp = carry + (mix ^ acc) - Integer.rotateLeft(mix, shift);
            mods[0] = temp ^ mix;
            mods[1] = temp * mix;
            mods[2] = Integer.rotateRight(mix, shift);
            mods[3] = mix * mix;

            for (int j = 0; j < 4; j++) {
                // When a mod has its low five bits all zero, acc minus itself becomes 0, and 0
                // minus 0 shifted stays 0 for the remaining steps of this inner loop.
                acc -= acc << (mods[j] & 31);
            }
            // mix ^ mix is zero, so carry simply takes temp's value for the next pass.
            carry = temp - (mix ^ mix);
        }

        // Addition binds before xor, so the result is (rotateLeft(acc, 9) + carry) ^ mix.
        return Integer.rotateLeft(acc, 9) + carry ^ mix;
    }


    // hashMatrix: folds up to 16x16 values, each row read from its end
    public long hashMatrix2(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824837392;
        int carry = reverse ^ 0x312A0510;

        // A null matrix gives zero rows, and at most 16 rows are read.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state; each row's length is capped on its
            // own, so jagged rows are fine.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Reads the first len entries from last to first. For a 20-entry row, len is
                    // 16, so j = 0 reads index 15 and j = 15 reads index 0; entries 16 to 19 never
                    // count.
                    int v = m[i][len - 1 - j];

                    int t = acc - state * state;
                    // The shift seed & 31 is fixed for the whole call, so carry is always shifted
                    // by the same amount here.
                    acc = t - (t * t - (carry << (seed & 31)));
                    state += (acc << (acc & 31)) - (v + state) * 489;

                    // The post-decrement lets this loop body run exactly once.
                    int loop = 1;
                    while (loop-- > 0) {
                        // state - state is zero, so the branch depends only on whether carry is
                        // non-negative.
                        if ((state - state) <= carry) {
                            state ^= (acc + acc) * 931 - (state - acc);
                        } else {
                            acc += acc + state;
                        }
                    }

                    // carry becomes three times itself plus a rotation of itself, all wrapping
                    // modulo 2^32.
                    carry += carry + carry + Integer.rotateLeft(carry, state & 31);
                }
            }
        }

        // Shift binds before xor, and & before ^, so the high word is the rotated mix and the low
        // word is acc; masking acc keeps a negative acc from sign-extending into the high word.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ carry) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // mixBits: bit-dependent mixing of a single int
    public int mixBits2(int x) {
        // bitCount yields 0..32, so x matters only through how many bits of x ^ seed are set; two
        // inputs with equal counts return the same value.
        int h = Integer.bitCount(x ^ seed) ^ 0x312A038C;
        int state = seed;
        // h - h is zero and binds before xor, so mask is just h shifted left by seed & 31.
        int mask = h << (state & 31) ^ h - h;
        int w = 824837004 + (h + h) * 739 - (Integer.lowestOneBit(state) ^ mask);
        // Addition binds before xor, giving mask ^ (rotateLeft(...) + h).
        return mask ^ Integer.rotateLeft(w - (w + h) * 305, 16) + h;
    }


    // splitChunks: splits the string (up to 64 chars) into chunks at hash-chosen positions
    public java.util.List<String> splitChunks2(String s) {
        int state = seed;
        // key starts from the byte-reversed seed, while hold starts from a fixed constant; both
        // evolve per character.
        int key = Integer.reverseBytes(state) ^ 0x312A0559;
        int hold = 824837465;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int shift = (key & 31);
            // Two bits of state, picked at bit position key & 31, choose one of four updates. The
            // else branch covers value 3.
            int flag = (state >>> shift) & 3;

            if (flag == 0) {
                // Only this branch folds the character into the state, so a character's value
                // steers later cuts only when it is taken.
                state += c;
            } else if (flag == 1) {
                state += hold >>> shift;
            } else if (flag == 2) {
                // & binds before ^, so this is key -= (hold | state) ^ (hold & 0x3E2) ^ ((seed +
                // hold) * 739).
                key -= (hold | state) ^ hold & 0x3E2 ^ (seed + hold) * 739;
            } else {
                key = Integer.reverseBytes(key) ^ hold;
            }

            int mix = key ^ hold * key;
            int rotated = mix ^ Integer.rotateRight(hold, mix & 31);
            key = rotated + (rotated + state);

            // hold >> (hold & 31) is an arithmetic shift, so a negative hold subtracts a negative
            // amount.
            hold -= (hold >> (hold & 31));

            cur = cur.append(c);
            // The character is appended before the test, so every chunk is non-empty. A chunk ends
            // when the low three bits of (rotateLeft(hold, 13) - key) ^ state are zero.
            if (((Integer.rotateLeft(hold, 13) - key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover characters form the last chunk. Joining all chunks gives back the first
        // min(length, 64) characters, and empty or null input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }


    // findIndex: returns the last index whose mixed value equals key, or -1
    public int findIndex2(int[] arr, int key) {
        // key is mixed into the starting state, so the running values differ for each searched
        // key.
        int r = seed ^ key;
        int reverse = Integer.reverse(r);
        int ptrVal = 824837226;
        int mask = reverse ^ 0x312A046A;

        // Only the first 32 elements are scanned; null gives -1 at once.
        int maxLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hint = -1;

        for (int i = 0; i < maxLen; i++) {
            int ele = arr[i];
            for (int rep = 0; rep < 3; rep++) {
                // These three passes do not depend on the element; they advance ptrVal and mask
                // the same way at every index.
                ptrVal -= r - ptrVal;
                mask = (mask + ptrVal) * 837;
            }
            // The element enters only through ele & 31 here, so elements with equal low five bits
            // act the same.
            int pick = ptrVal >> (ele & 31);
            ptrVal ^= Integer.lowestOneBit(seed) ^ pick;
            r = pick - (ptrVal - pick);

            // The test uses the running state, so whether index i matches depends on every element
            // before it. A later match overwrites an earlier one.
            if ((Integer.rotateLeft(ptrVal, 1) ^ r ^ mask) == key) {
                hint = i;
            }
        }

        return hint;
    }


    // scramble: branch-dependent mixing of a single int
    public int scramble2(int x) {
        int mix = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mix);
        int base = 824836886;
        int carry = reverseBytes ^ 0x312A0316;

        // Multiplication binds first: mix - (824836886 * x - rotateLeft(carry, seed & 31)),
        // wrapping on overflow.
        int a = mix - (824836886 * x - Integer.rotateLeft(carry, seed & 31));
        int b = carry - Integer.rotateLeft(a, carry & 31) + (a - x ^ (Integer.highestOneBit(x) ^ 0x312A0316));

        // The & 3 limits branch to 0..3, which cases 0 to 3 cover. For x = 0, the constant is 2
        // modulo 4 and 767 is 3 modulo 4, so the product is 2 modulo 4 and case 2 runs.
        int branch = (824836886 + x) * 767 & 3;

        switch (branch) {
            case 0:
                base = 824836886 - (Integer.bitCount(x) ^ a);
                break;
            case 1:
                a += a * 824836886;
                break;
            case 2:
                b += b << (x & 31);
                break;
            case 3:
                b += a * b;
                break;
            default:
                a -= (0x312A0316 | x) ^ 0x106 ^ a >>> (seed & 31);
                break;
        }

        int t = a + (Integer.rotateRight(b, b & 31) + (a - x));
        // When (t ^ base) <= t, the rotated value is base - (rotateLeft(t, x & 31) ^ (t - base));
        // otherwise it is base. The rotation by 21 is then xored with t and b.
        return Integer.rotateLeft((t ^ base) <= t ? base - (Integer.rotateLeft(t, x & 31) ^ t - base) : base, 21) ^ t
                ^ b;
    }

    // bucketByHash: groups values into 14 buckets by a mixed hash
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash2(int[] arr) {
        int state = seed;
        int prng = Integer.bitCount(state) ^ 0x312A040B;

        // At most 32 values are bucketed; null gives an empty map.
        int limit = (arr == null) ? 0 : ((arr.length > 32) ? 32 : arr.length);

        // Insertion order keeps buckets in the order they first appear, and only buckets that
        // receive a value are present.
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            // prng ^ prng and u ^ u are zero, so state keeps its value through these three lines.
            int t = prng ^ prng;
            int u = state ^ t;
            state = u ^ (u ^ u);
            int w = 824837131 - prng ^ t;
            int z = w - Integer.rotateRight(w, seed & 31);
            int shift = v & 31;
            // The value enters the state only through the shift v & 31, which moves state before
            // it is added into prng.
            prng = z + (state >> shift);
            Integer.rotateLeft(state, shift);

            for (int rot = 0; rot < 2; rot++) {
                state ^= (Integer.reverse(state) ^ 0x312A040B) + (824837131 + state) * 759;
            }

            // Clearing the sign bit before % 14 keeps pos in 0..13. For instance, a mixed value of
            // -1 becomes 2147483647, which leaves remainder 1 after division by 14.
            int pos = ((Integer.rotateLeft(824837131, 30) + prng ^ state) & 0x7FFFFFFF) % 14;

            java.util.List<Integer> bucket = map.get(pos);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                map.put(pos, bucket);
            }

            // Each bucket stores v ^ prng for that step, not v itself, in input order.
            bucket.add(Integer.valueOf(v ^ prng));
        }
        return map;
    }


    // cumulativeHashes: loops and accumulates a long value across operations
    public long[] cumulativeHashes2(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 824836874;
        int b = bitCount ^ 0x312A030A;

        int maxSize = (arr == null) ? 0 : Math.min(arr.length, 32);

        // The result has one entry per scanned element: empty for null, and at most 32 long.
        long[] pre = new long[maxSize];

        long total = 0;
        for (int idx = 0; idx < maxSize; idx++) {
            int v = arr[idx];

            // & binds before ^, so y = (b & 0x356) ^ (b | state).
            int y = b & 0x356 ^ (b | state);
            acc ^= seed ^ y;

            Integer.rotateLeft(state, v & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes shifts acc right by the same y & 31 and subtracts seed
                // + acc, so acc roughly halves in sign-dependent ways and wraps.
                acc -= (acc >>> (y & 31)) + (seed + acc);
            }

            b = y ^ (state + y) * 715;
            state = (acc + b) * 629;

            // total subtracts the packed value, whose high word is (rotateLeft(acc, 18) - b) ^
            // state and whose low word is the unsigned acc; the long wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 18) - b ^ state) << 32 ^ acc & 0xFFFFFFFFL;

            // pre[idx] holds total after idx + 1 steps, so pre[0] is the negated first packed
            // value.
            pre[idx] = total;
        }

        return pre;
    }

    // bucketReversed: buckets values but enumerates elements in reverse order
    public java.util.Map<Integer, java.util.List<Integer>> bucketReversed2(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int prele = 824837674;
        int accum = bitCount ^ 0x312A062A;

        int length = (arr == null) ? 0 : Math.min(arr.length, 32);

        java.util.Map<Integer, java.util.List<Integer>> mm = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int rev = 0; rev < length; rev++) {
            // idx walks backward over the capped prefix. With 40 elements, length is 32 and idx
            // runs 31 down to 0, so elements 32 onward are never read.
            int idx = length - 1 - rev;
            int p = arr[idx];

            // This is (accum - seed) & 3; values 2 and 3 both take the last branch.
            int selector = accum - seed & 3;
            if (selector == 0) {
                accum -= state * prele;
            } else if (selector == 1) {
                accum ^= (Integer.reverse(accum) ^ accum) + prele * p;
            } else {
                prele ^= ((accum | prele) ^ accum & 0x307) + (seed ^ state);
            }

            // state ^ state is zero, so state becomes state ^ (accum - state).
            state ^= (state ^ state) + (accum - state);
            accum = (accum + state) * 617;
            prele ^= Integer.rotateLeft(state, seed & 31) ^ (Integer.reverse(accum) ^ state);

            // The sign bit is cleared before % 5, so buckets are 0..4.
            int idxBucket = ((Integer.rotateLeft(prele, 10) + accum ^ state) & 0x7FFFFFFF) % 5;

            java.util.List<Integer> lst = mm.get(idxBucket);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                mm.put(idxBucket, lst);
            }

            // Lists hold p ^ accum, and their elements come in reverse input order.
            lst.add(p ^ accum);
        }
        return mm;
    }

        // hashWithSeed: hashes up to 64 characters of the string under a seed
        public int hashWithSeed2(String s, int sd) {
            // The hash starts from sd ^ seed; only its set-bit count seeds carry, which stays
            // fixed for the whole call.
            int sv = sd ^ seed;
            int bitCount = Integer.bitCount(sv);
            int hcode = 824837048;
            int carry = bitCount ^ 0x312A03B8;
            if (s == null) s = "";
            int size = Math.min(s.length(), 64);

            for (int i = 0; i < size; i++) {
                char x = s.charAt(i);

                int loop = 1;
                // The loop runs once, and loop is already 0 inside the body, so the else branch
                // sets hcode to 0.
                while (loop-- > 0) {
                    if ((seed ^ hcode) > carry) {
                        sv ^= Integer.reverse(sv) ^ hcode;
                    } else {
                        hcode -= hcode - loop;
                    }
                }

                // carry never changes in the loop, so carry << (carry & 31) is the same constant
                // for every character.
                hcode -= (hcode + sv) * 515 - (carry << (carry & 31));
                // Subtraction binds before xor: sv becomes (sv - (x ^ hcode ^ rotateLeft(sv, sv &
                // 31))) ^ rotateLeft(hcode, seed & 31).
                sv = sv - (x ^ hcode ^ Integer.rotateLeft(sv, sv & 31)) ^ Integer.rotateLeft(hcode, seed & 31);
            }

            // A null or empty string skips the loop, so the result depends only on sd and seed.
            return Integer.rotateLeft(hcode, 20) ^ sv ^ carry;
        }

        // countStrings: counts hex-suffixed bucketed keys derived from inputs
        public java.util.Map<String, Integer> countStrings2(String[] vals) {
            int op = seed;
            int reverse = Integer.reverse(op);
            int state3 = 824837288;
            int q = reverse ^ 0x312A04A8;

            int length = (vals == null) ? 0 : Math.min(vals.length, 32);

            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();

            for (int i = 0; i < length; i++) {
                String el = vals[i];
                // A null element hashes as 0 and later contributes an empty base string.
                int hc = (el == null) ? 0 : el.hashCode();
                int shift = state3 & 31;
                // This is q -= (state3 >> shift) ^ ((op | state3) ^ (op & 0x2CB)).
                q -= state3 >> shift ^ ((op | state3) ^ op & 0x2CB);
                Integer.rotateLeft(state3 - (shift ^ (state3 | seed)), seed & 31);
                Integer.lowestOneBit(hc);

                for (int rot = 0; rot < 4; rot++) {
                }

                // The string's hash reaches state3 only through hc & 31, which picks how far op is
                // shifted.
                state3 = op >>> (hc & 31);
                op ^= op * op;

                String base = ((vals[i] == null) ? "" : vals[i].trim());
                // & 0x1F keeps the suffix in 0..31, so it is one or two hex digits; 26 becomes
                // "1a", so "ab" maps to "ab1a".
                String hex = Integer.toHexString((Integer.rotateLeft(state3, 26) - q ^ op) & 0x1F);
                String key = base + hex;
                Integer prev = counts.get(key);
                // Equal keys add up. A two-digit suffix can also produce the key another base
                // makes with a one-digit suffix, for example "a" with "11" and "a1" with "1"; both
                // then count under "a11".
                int nc = (prev == null) ? 1 : (prev + 1);
                counts.put(key, nc);
            }

            return counts;
        }

    // scrambleArray: builds an int[] from transformations over array input
    public int[] scrambleArray2(int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int num = 824836808;
        int m = reverseBytes ^ 0x312A02C8;

        // The output length equals min(length, 32), and it is empty for null.
        int L = (src == null) ? 0 : ((src.length > 32) ? 32 : src.length);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = src[i];

            int x = m + num + Integer.rotateRight(num, state & 31);
            state = num + v - Integer.rotateRight(num, x & 31);
            num ^= state - seed;

            for (int rep = 0; rep < 2; rep++) {
                // The left shift uses state's own low five bits, and the comparison with x is
                // signed.
                if (state << (state & 31) < x) {
                    state = (state & 0xA0 ^ (state | v)) - (num << (num & 31));
                } else {
                    x = (x + seed) * 435;
                }
            }

            // The product wraps, so its sign, not its size, picks the branch.
            if ((x + seed) * 137 > 0) {
                state -= state * x - ((state | x) ^ state & 0x241);
            } else {
                x = Integer.reverse(seed) ^ num;
            }

            // m becomes x - (2x - (v + state) * 933), which is (v + state) * 933 - x after
            // wrapping.
            m = x - (x + x - (v + state) * 933);

            // Addition binds before xor. Each out[i] depends on src[0] through src[i], since
            // state, num and m carry over.
            out[i] = Integer.rotateLeft(num, 19) + m ^ state;
        }
        return out;
    }

    // generateLongs: produces a List<Long> via internal deterministic sequence
    public java.util.List<Long> generateLongs2(int cnt) {
        int bitCount = Integer.bitCount(seed ^ cnt);
        int op2 = 824836790;
        int bitc = bitCount ^ 0x312A02B6;

        java.util.List<Long> out = new java.util.ArrayList<Long>();

        // cnt is clamped to 0..64: a negative cnt gives an empty list and 100 gives 64 entries.
        int lim = Math.min(64, Math.max(0, cnt));

        for (int i = 0; i < lim; i++) {
            // bitc ^ bitc is zero, so tmp is seed ^ op2.
            int tmp = (seed ^ op2) - (bitc ^ bitc);
            // On the first pass i is 0, so bitc minus its unrotated self is 0. Rotating 0 keeps it
            // 0, so bitc stays 0 from then on, and each list is a prefix of the 64-entry list for
            // the same seed.
            bitc -= Integer.rotateRight(bitc, i & 31);

            int cycle = 3;
            // The do-while runs three times, and each pass reuses tmp and bitc but the updated
            // op2.
            do {
                int t = op2 - (bitc - tmp + ((seed | tmp) ^ tmp & 0x171));
                op2 = t + (Integer.highestOneBit(t) ^ t);
            } while (--cycle > 0);

            // & binds before ^: op2 -= ((op2 | bitc) ^ (op2 & 0x3D1)) + (bitc ^ op2).
            op2 -= ((op2 | bitc) ^ op2 & 0x3D1) + (bitc ^ op2);

            // The high word is tmp ^ (rotateLeft(op2, 26) + bitc), and the low word is op2 masked
            // to its unsigned value.
            out.add(Long.valueOf((long) (tmp ^ Integer.rotateLeft(op2, 26) + bitc) << 32 ^ op2 & 0xFFFFFFFFL));
        }

        return out;
    }

    // prefixHashes: computes prefix-like cumulative hashes
    public long[] prefixHashes2(int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int fold = 824837648;
        int accum = bitCount ^ 0x312A0610;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] outp = new long[n];
        long running = 0;

        for (int idx = 0; idx < n; idx++) {
            int val = arr[idx];

            // This reads (accum + fold) ^ ((fold | val) ^ (fold & 0x1CC)), added to h.
            int t = h + (accum + fold ^ ((fold | val) ^ fold & 0x1CC));
            int u = fold ^ ((val + t) * 249 ^ Integer.rotateLeft(t, fold & 31));
            int w = u ^ ((u + accum) * 843 ^ t + t);
            h = t ^ (Integer.reverseBytes(seed) ^ accum);

            for (int r = 0; r < 4; r++) {
                // h >>> r equals 28 only for exact small values: h is 28 when r is 0, and h is 56
                // or 57 when r is 1.
                if (h >>> (r & 31) == 28) {
                    w -= Integer.reverse(accum) ^ accum;
                } else {
                    accum += ((h | w) ^ h & 0x13D) + (seed + h);
                }
            }

            // accum becomes accum - 1154 * accum, wrapping.
            accum -= (accum + accum) * 577;
            int mul = (h + accum) * 707;
            fold = mul ^ seed * mul;

            // running adds each packed value, so outp[idx] is the wrapping sum of the first idx +
            // 1 packed values.
            running += (long) (Integer.rotateLeft(fold, 11) ^ h ^ accum) << 32 ^ fold & 0xFFFFFFFFL;

            outp[idx] = running;
        }

        return outp;
    }

    // rollingHashes: produces running long sums of per-element hashes
    public long[] rollingHashes2(int[] data) {
        int stateVal = seed;
        int reverseBytes = Integer.reverseBytes(stateVal);
        int wins = 824837154;
        int talk = reverseBytes ^ 0x312A0422;

        int m_len = (data == null) ? 0 : Math.min(data.length, 32);

        long[] outv = new long[m_len];
        long acc = 0;

        for (int i = 0; i < m_len; i++) {
            int current = data[i];

            // talk grows by wins shifted by its own low bits, plus the drift of stateVal from seed
            // and a mask of wins with the current value.
            talk = talk + ((wins << (talk & 31)) + (stateVal - seed)) + ((wins | current) ^ wins & 0x79);

            // talk and stateVal do not change inside this loop, so three xors with the same value
            // equal one.
            for (int k = 0; k < 3; k++) {
                wins ^= Integer.lowestOneBit(talk) ^ stateVal;
            }

            int pre = (stateVal + current) * 861 - Integer.rotateLeft(talk, talk & 31);
            int mixed = pre + (wins - talk - (Integer.bitCount(pre) ^ pre));

            // The branch depends on an exact equality of wrapped values, which holds only for
            // specific inputs.
            if (talk - current == mixed) {
                stateVal = mixed - (mixed * talk - current * talk);
                // stateVal | stateVal is stateVal, so the right term is stateVal ^ (stateVal &
                // 0x30D).
                wins ^= (stateVal << (seed & 31)) + ((stateVal | stateVal) ^ stateVal & 0x30D);
            } else {
                stateVal = mixed - (((mixed | talk) ^ mixed & 0x207) + (wins ^ talk));
            }

            // Each entry of outv is the running wrapping sum of packed values up to that element.
            acc += (long) (Integer.rotateLeft(wins, 11) - talk ^ stateVal) << 32 ^ wins & 0xFFFFFFFFL;

            outv[i] = acc;
        }

        return outv;
    }

    // mixBytes: mixes byte values and stores rotated bytes
    public byte[] mixBytes2(byte[] in, int key) {
        int a = key ^ seed;
        int revDiff = Integer.reverseBytes(a);
        int lim = 824837415;
        int base_n = revDiff ^ 0x312A0527;
        // At most 32 bytes are mixed, and the output has the same length.
        int max_len = (in == null) ? 0 : (in.length > 32 ? 32 : in.length);
        byte[] out = new byte[max_len];
        for (int i = 0; i < max_len; i++) {
            byte b = in[i];
            // & 3 keeps opcode in 0..3, which cases 0 to 3 cover.
            int opcode = (lim + a) * 765 & 3;
            switch(opcode) {
                case 0 -> a -= (lim + base_n) * 411;
                case 1 -> a ^= ((seed | a) ^ a & 0x23A) + base_n * base_n;
                case 2 -> lim -= (base_n + a) * 367;
                // b is a signed byte, but b & 31 still gives 0..31; for example, (byte) 0xF0 is
                // -16 and -16 & 31 is 16.
                case 3 -> a = (a << (b & 31)) + Integer.rotateRight(lim, lim & 31);
                default -> lim = Integer.rotateLeft(lim, a & 31) + seed * base_n;
            }
            int t = base_n ^ (a + base_n) * 859;
            // bitCount sees b sign-extended to an int, so -16 counts 28 set bits.
            base_n = t - (a + seed + (Integer.bitCount(b) ^ t));
            lim += Integer.rotateRight(lim, b & 31) + (seed + lim) * 525;
            int inner = 4;
            do {
                // lim - lim is zero, and none of base_n, b or lim change in this loop, so all four
                // passes give a the same value.
                int shifted = (base_n + b) * 997 ^ lim - lim;
                a = shifted + (((lim | shifted) ^ lim & 0x209) + ((lim | lim) ^ lim & 0xA7));
            } while (--inner > 0);
            // The cast keeps only the low eight bits of (rotateLeft(lim, 28) - base_n) ^ a.
            out[i] = (byte) (Integer.rotateLeft(lim, 28) - base_n ^ a);
        }
        return out;
    }


    // transformInts: transforms each value with an evolving mixing state
    public int[] transformInts2(int[] arr) {
        int seed_val = seed;
        int a = Integer.reverseBytes(seed_val) ^ 0x312A0489;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] nx = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int repeat = 2;
            do {
                // The product wraps, so the signed comparison decides whether a rotates by v & 31
                // or resets to a seed-derived constant.
                if (a * 824837257 <= a) {
                    a += Integer.rotateLeft(a, v & 31);
                } else {
                    a = seed ^ 0x312A0489;
                }
            } while (--repeat > 0);
            a = (a + seed_val) * 285 + ((0x312A0489 | v) ^ 1);
            // This is (seed_val + (a >> (v & 31))) ^ (a - seed).
            seed_val = seed_val + (a >> (v & 31)) ^ a - seed;
            // nx[i] depends on all earlier values, through a and seed_val.
            nx[i] = Integer.rotateLeft(824837257, 6) - a ^ seed_val;
        }
        return nx;
    }

    // splitToArray: transformations over values producing int[] results
    public int[] splitToArray2(int[] src) {
        int s = seed;
        int rd = Integer.reverseBytes(s);
        int opv = 824837626;
        int mm = rd ^ 0x312A05FA;
        int sz = (src == null) ? 0 : Math.min(src.length, 32);
        int[] r = new int[sz];
        for(int i = 0; i < sz; i++){
            int w = src[i];
            // & binds before ^: s -= (mm | w) ^ (mm & 0x2F6) ^ ((s | w) ^ (s & 0x31D)).
            s -= (mm | w) ^ mm & 0x2F6 ^ ((s | w) ^ s & 0x31D);
            int t = opv ^ s - seed;
            for(int j = 0; j < 2; j++){
                // This is (t | w) ^ (t & 6), so w changes mm through bits that t lacks.
                mm += (t | w) ^ t & 6;
                // t becomes t - (highestOneBit(seed) ^ t).
                t -= Integer.highestOneBit(seed) ^ t;
            }
            // opv becomes t minus mm shifted left by the element's low five bits.
            opv = t - (mm << (w & 31));
            r[i] = Integer.rotateLeft(opv, 16) - mm ^ s;
        }
        return r;
    }

    // insertionSortInts: sorts an int array using insertion sort after hashing
    public int[] insertionSortInts2(int[] src, boolean descending) {
        int s = seed;
        int rd = Integer.reverseBytes(s);
        int opv2 = 824837336;
        int mm = rd ^ 0x312A04D8;
        // arr is a new array, so src is read but never written; its length is min(length, 32).
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for(int i = 0; i < n; i++){
            // The source value enters only through src[i] & 31, the rotate distance.
            int h = opv2 - Integer.rotateRight(mm, src[i] & 31);
            mm += mm - seed;
            int k = s + Integer.rotateLeft(h, s & 31);
            s = k ^ (h + k) * 725;
            opv2 = h ^ (s + mm) * 423;
            arr[i] = Integer.rotateLeft(opv2, 9) + mm ^ s;
        }
        // The sort works on the hashed values, not on src. Ascending, [3, 1, 2] becomes [1, 2, 3];
        // descending uses <, so it becomes [3, 2, 1].
        for(int i=1;i<n;i++){
            int key = arr[i];
            int j = i-1;
            // The strict comparison stops at equal values, so each key goes just after its equals.
            while(j >= 0 && (descending ? arr[j] < key : arr[j] > key)){
                arr[j+1] = arr[j];
                j--;
            }
            arr[j+1] = key;
        }
        return arr;
    }

    // findSlot: complex loops and conditionals to locate a matching key
    public int findSlot2(int[] arr, int key) {
        // s is set only here, so flag below is the same for every element and the same case runs
        // on each pass.
        int s = seed ^ key;
        int bitCount = Integer.bitCount(s);
        int opv3 = 824837249;
        int mm = bitCount ^ 0x312A0481;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int j = 0; j < len; j++){
            int v = arr[j];

            // This is (s - seed) & 3, so it is in 0..3, which cases 0 to 3 cover.
            int flag = s - seed & 3;
            switch(flag){
                case 0 -> mm = opv3 ^ s ^ (opv3 + s) * 307;
                case 1 -> {
                    int shifted = opv3 >> (opv3 & 31);
                    int other = mm >> (s & 31);
                    mm += (shifted - other);
                }
                case 2 -> {
                    mm *= seed;
                    mm += (s + s) * 473;
                }
                // The element value is read only in this case.
                case 3 -> opv3 ^= (v + opv3) * 437 + Integer.rotateLeft(opv3, mm & 31);
                default -> mm += opv3 * s;
            }

            int w = mm & 0x364 ^ (mm | opv3);
            mm = w + (s + seed);
            int t = opv3 + (Integer.rotateLeft(mm, seed & 31) - (seed + s));
            opv3 = t - (Integer.reverseBytes(t) ^ t);

            int lic = 4;
            // Four passes, each one rebuilding opv3 from itself and the unchanged mm.
            while(lic-->0) {
                int u = opv3 ^ ((opv3 | mm) ^ opv3 & 0x146);
                opv3 = (u ^ Integer.lowestOneBit(u)) - ((mm | mm) ^ mm & 0x2F9);
            }
            int target = (Integer.rotateLeft(opv3, 9) - mm ^ s);
            // A later match replaces an earlier one. The result is -1 when nothing matches or arr
            // is null.
            if(target == key) found = j;
        }
        return found;
    }

    // selectionSortInts: hashes each value, then selection-sorts the results
    public int[] selectionSortInts2(int[] src, boolean descending) {
        int s = seed;
        int rd = Integer.reverseBytes(s);
        int opv4 = 824837169;
        int mm = rd ^ 0x312A0431;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int k1 = src[i];
            // mm takes in k1 twice, once plainly and once xored with opv4, besides drifting with
            // s.
            mm = mm - (Integer.rotateRight(s, mm & 31) - (Integer.highestOneBit(s) ^ s)) + (opv4 + k1 + (opv4 ^ k1));

            // s + s is even, so flag_s is 0 when s is even and 2 when s is odd.
            int flag_s = (s + s) * 71 & 3;
            switch(flag_s) {
                case 0 -> s ^= (mm + k1) * 5;
                case 1 -> opv4 -= (Integer.bitCount(opv4) ^ mm) + mm * s;
                case 2 -> s = Integer.rotateRight(s, opv4 & 31);
                case 3 -> {
                    s = (s | mm) ^ mm & 0x3AE;
                    s += Integer.rotateRight(mm, opv4 & 31);
                }
                default -> s += opv4 - seed ^ mm - mm;
            }

            s -= k1 * mm - (opv4 + mm);

            int x = 2;
            while (x-- > 0) {
                // The product wraps, so this signed test can flip for large s.
                if ((s + s) * 115 > 13) {
                    mm -= (s | opv4) ^ s & 0x21D;
                } else {
                    s ^= Integer.rotateLeft(mm, seed & 31);
                }
            }

            arr[i] = Integer.rotateLeft(opv4, 24) ^ s ^ mm;
        }

        // Each pass picks the smallest value in i..n-1 (the largest when descending) and swaps it
        // into place. For example, [5, 2, 9] ascending becomes [2, 5, 9].
        for (int i = 0; i < n - 1; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean chec = descending ? arr[j] > arr[idx] : arr[j] < arr[idx];
                if (chec) idx = j;
            }
            if (idx != i) {
                int tmpvar = arr[i];
                arr[i] = arr[idx];
                arr[idx] = tmpvar;
            }
        }

        return arr;
    }

    // bucketTree: places values into TreeMap buckets using hashing logic
 public java.util.Map<Integer, java.util.List<Integer>> bucketTree2(int[] arr) {
        int s = seed;
        int opv5 = 824836878;
        int mm = Integer.bitCount(s) ^ 0x312A030E;

        int sz = (arr == null) ? 0 : arr.length;
        // Values are read from index sz - 1 down to 0, and at most 32 are read.
        if (sz > 32) sz = 32;

        // TreeMap keeps bucket keys in ascending order, from 0 to 6.
        java.util.Map<Integer, java.util.List<Integer>> treeMap = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < sz; i++) {
            int[] temp = new int[4];
            int v = arr[sz - 1 - i];

            // mm ^ mm is zero, so e starts as mm and then loses its self-rotation.
            int e = mm ^ (mm ^ mm);
            int r = Integer.rotateLeft(e, (e & 31));
            e -= r;

            temp[0] = (s | v) ^ (s & 0xF5);
            temp[1] = (e + v) * 0x323;
            temp[2] = Integer.highestOneBit(seed) ^ 0x312A030E;
            temp[3] = s * opv5;

            for (int j = 0; j < 4; j++) {
                // s loses all four temp values, each xored with e; temp[3] uses s from before this
                // loop.
                s -= temp[j] ^ e;
            }

            int accu = (e + seed) * 0x2C5;
            mm = accu ^ (s * s);
            int idx = Integer.rotateLeft(opv5, 19);
            int cmb = idx + mm;
            int bucketIdx = (cmb ^ s) & 0x7FFFFFFF;
            // The sign bit is cleared before % 7, so pos is 0..6.
            int pos = bucketIdx % 7;

            java.util.List<Integer> bucket = treeMap.get(pos);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                treeMap.put(pos, bucket);
            }

            // Buckets store v ^ mm, in the order the values are read, which is last to first.
            bucket.add(v ^ mm);
        }

        return treeMap;
    }

    // hashNested: folds up to 16x16 values into a 64-bit hash
    public long hashNested2(int[][] matrix) {
        int s = seed;
        int sm = Integer.bitCount(s);
        int opv6 = 824836873;
        int mm = sm ^ 0x312A0309;

        int rowLimit = (matrix == null) ? 0 : ((matrix.length>16 ? 16 : matrix.length));

        for (int r = 0; r < rowLimit; r++) {
            int[] row = matrix[r];
            // A null row gets a zero column limit and leaves the state unchanged.
            int colLimit = (row == null) ? 0 : ((row.length>16 ? 16 : row.length));
            for (int c = 0; c < colLimit; c++) {
                int val = matrix[r][c];

                mm -= s + s;
                // This is (mm + seed) & 3; values 2 and 3 both take the last branch.
                int flag = mm + seed & 3;
                if (flag == 0) {
                    // s - s is zero, so mm becomes mm - opv6.
                    mm = s - s - (opv6 - mm);
                } else if (flag == 1) {
                    s ^= (val ^ mm) - Integer.rotateLeft(mm, seed & 31);
                } else {
                    opv6 += Integer.rotateLeft(s, s & 31);
                }

                // kk holds three shift sources; only their low five bits are used, and they are
                // fixed before the loop below changes s.
                int[] kk = {opv6 - s, mm + s, opv6 * mm};

                for (int k = 0; k < 3; k++) {
                    s += opv6 >>> (kk[k] & 31) ^ Integer.rotateLeft(s, mm & 31);
                }

                // Simplifies to 2s + 2·opv6 - mm, wrapping.
                s = s - (s - s - (s + opv6)) + (opv6 - mm);
            }
        }

        // The high word is rotateLeft(opv6, 20) ^ s ^ mm, and the low word is unsigned opv6.
        return (long) (Integer.rotateLeft(opv6, 20) ^ s ^ mm) << 32 ^ opv6 & 0xFFFFFFFFL;
    }

    // a small mixing of two inputs
    public int combine2(int a, int bval) {
        // Xor is symmetric here, but a alone later sets the shift, so swapping a and bval can
        // change the result.
        int a_v = (bval ^ a) ^ seed;
        int reverse = Integer.reverse(a_v);
        int rot = reverse ^ 0x312A02D2;
        int b2 = 824836818 - (reverse ^ (Integer.highestOneBit(a_v) ^ a_v));

        // a_v | a_v is a_v, and a_v ^ (a_v & 0x2F6) clears the 0x2F6 bits, so this subtracts that
        // masked value plus b2 + rot.
        a_v -= (((a_v | a_v) ^ (a_v & 0x2F6)) + (b2 + rot));

        for (int it = 0; it < 4; it++) {
            rot -= (a_v - rot - (seed + b2));
            // Addition binds first and rot ^ rot is zero, so a_v ^= a_v + a_v.
            a_v ^= rot ^ rot ^ a_v + a_v;
        }

        int bits = Integer.bitCount(rot) ^ b2;
        int shift = a & 31;
        int mixed = b2 - (bits ^ Integer.rotateRight(a_v, shift));

        int shiftCol = Integer.highestOneBit(a_v) ^ mixed;
        // Only the low two bits of shiftCol matter; values 2 and 3 both take the last branch.
        if ((shiftCol & 3) == 0) {
            mixed += mixed >> shift;
        } else if ((shiftCol & 3) == 1) {
            mixed = a_v ^ Integer.reverseBytes(mixed);
        } else {
            // a_v ^ a_v ^ mixed is mixed, so a_v takes mixed's value.
            a_v ^= a_v ^ mixed;
        }

        return Integer.rotateLeft(mixed, 5) - rot ^ a_v;
    }




    // hashLongs: processes longs and returns a folded 64-bit output
    public long hashLongs2(long[] arr) {
        int s = seed;
        int sm = Integer.reverse(s);
        int opv7 = 824837505;
        int mm = sm ^ 0x312A0581;

        int lenLong = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < lenLong; i++) {
            long v = arr[i];
            // Xors the high and low halves; for example, (1L << 32) | 1 folds to 0, just like 0,
            // so the two hash alike.
            int folded = (int) (v ^ v >>> 32);
            int tmp = mm ^ seed * mm - (mm + s) * 751;

            int right = opv7 >>> (opv7 & 31);
            mm = tmp ^ Integer.rotateLeft(s, right & 31) - (s + tmp) * 903;

            int flag = Integer.bitCount(right) ^ s;
            int k_val = 3;
            while (k_val-- > 0) {
                int tmpV0 = s + ((mm ^ s) - (mm ^ folded));
                s = tmpV0 + (mm * seed - (tmpV0 - seed));
            }

            opv7 = flag ^ (mm + flag) * 631;

            // opv7 | opv7 is opv7, so this tests opv7 with the 0x22E bits cleared; the signed test
            // also takes every negative value.
            if (((opv7 | opv7) ^ (opv7 & 0x22E)) < 11) {
                mm += s + seed;
                s += (seed ^ opv7) + Integer.rotateRight(opv7, s & 31);
            } else {
                opv7 += s + mm;
            }
        }

        // The high word is rotateLeft(opv7, 26) ^ s ^ mm, and the low word is unsigned opv7.
        return (long) (Integer.rotateLeft(opv7, 26) ^ s ^ mm) << 32 ^ opv7 & 0xFFFFFFFFL;
    }

    // splitTokens: token splitter logic returning array of strings
    public String[] splitTokens2(String str) {
        int s = seed;
        int a = Integer.bitCount(s);
        int lim = 824836955;
        int t = a ^ 0x312A035B;

        if (str == null) str = "";
        int ln = Math.min(str.length(), 64);

        java.util.List<String> lst = new java.util.ArrayList<String>();

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ln; i++) {
            char c = str.charAt(i);
            // & binds before ^: x = lim - ((lim | seed) ^ (lim & 0x8F)).
            int x = lim - ((lim | seed) ^ lim & 0x8F);
            int mixVal = s ^ (s * x ^ s * c);

            // The branch needs exact equality of wrapped values, so most characters take the else
            // path.
            if (x - seed == mixVal) {
                mixVal += Integer.rotateRight(x, seed & 31) ^ t + seed;
                lim = mixVal >> (seed & 31);
            } else {
                lim = x + mixVal;
            }

            s = (mixVal ^ seed) + (t & 0x2E ^ (t | c));
            // t is rebuilt from s each step, so it carries no memory beyond s.
            t = Integer.bitCount(seed) ^ s;

            sb = sb.append(c);
            int checkVal = Integer.rotateLeft(lim, 15);
            int combined = (checkVal + t) ^ s;
            // A token ends after the current character whenever bit 2 of combined is clear, so no
            // token is empty.
            if ((combined & 0x4) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) lst.add(sb.toString());

        // Joining the tokens gives back the first min(length, 64) characters; empty or null input
        // gives a zero-length array.
        return lst.toArray(new String[lst.size()]);
    }

    // indexOfHash: computes at which index a hash equals a computed key
    public int indexOfHash2(int[] arr, int key) {
        int hash = seed ^ key;
        int reverse = Integer.reverse(hash);
        int a = 824837135;
        int conf = reverse ^ 0x312A040F;

        int sz = (arr == null) ? 0 : ((arr.length>32 ? 32 : arr.length));
        int idxFound = -1;

        for (int idx = 0; idx < sz; idx++) {
            int q = arr[idx];

            int tmp = conf - ((conf + q) * 0x37 + (a + hash));
            int other = (hash + tmp) * 0x36F;
            // hash doubles, minus tmp, plus tmp rotated right by the element's low five bits.
            hash += hash - tmp + Integer.rotateRight(tmp, (q & 31));

            // hash | hash is hash, so this compares hash with its 0x174 bits cleared against tmp,
            // signed.
            if (((hash | hash) ^ (hash & 0x174)) > tmp) {
                other = other + (hash - seed);
                // other - other is zero, so other becomes other << (seed & 31).
                other = other - other + (other << (seed & 31));
            } else {
                tmp = tmp * other - Integer.rotateLeft(other, q & 31);
            }

            a = other - (hash + hash);
            conf = tmp ^ Integer.rotateLeft(a, tmp & 31);

            int ff = conf;
            int right = Integer.rotateLeft(a, 27);
            int check = right - ff ^ hash;

            // The last matching index wins, and -1 remains when nothing matches.
            if (check == key) {
                idxFound = idx;
            }
        }

        return idxFound;
    }

    // mixWithHelper: mixes the value after pre-hashing it with ScrambleHasher
    public int mixWithHelper2(int v) {
        // A new ScrambleHasher is made on each call, and v enters only through its mixOne result.
        ScrambleHasher sh = new ScrambleHasher();
        int m = sh.mixOne(v);
        int key = seed;
        int mixv = key ^ m;
        int z = Integer.bitCount(mixv) ^ 0x312A0561;
        int s = mixv ^ ((mixv + m) * 0x28F - Integer.rotateRight(mixv, 1));
        // >>> binds before ^, so this is (s ^ (s >>> (m & 31))) + (seed ^ z).
        int r = (s ^ s >>> (m & 31)) + (seed ^ z);
        int w = (r << (z & 31));
        // The subtracted term is a fixed constant: the literal xored with its own highest set bit.
        z = z + (w - (Integer.highestOneBit(0x312A0561) ^ 0x312A0561));
        w = z - (((seed | z) ^ (z & 0x213)) + (m + 0x312A0561));
        // The result mixes r with the rotation by 25 minus w.
        int t2 = Integer.rotateLeft(0x312A0561+((Integer.rotateLeft(0x312A0561, r & 31)) ^ (Integer.rotateLeft(r, m & 31))),25) - w;
        return t2 ^ r;
    }

    // selectionSortMixed: hashes each value, then selection-sorts the results
    public int[] selectionSortMixed2(int[] src, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 824837598;
        int mm = reverseBytes ^ 0x312A05DE;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            state -= Integer.rotateLeft(mm, mm & 31);
            // Addition binds first, so t = acc ^ (seed + mm).
            int t = acc ^ seed + mm;
            int round = 3;
            do {
                // round takes the values 3, 2 and 1, so mm must equal 17, 16 or 19 respectively
                // for the first branch.
                if ((mm ^ round) == 18) {
                    t += t - v;
                } else {
                    mm = state - t;
                }
            } while (--round > 0);
            int steps = 4;
            // Each pass sets t to the new mm, since t ^ mm ^ t is mm. Starting from mm0 and t0,
            // the result is mm = t = 27 * (2·mm0 + t0), wrapping.
            while (steps-- > 0) {
                mm += mm + t;
                t ^= mm ^ t;
            }
            // mm equals t here, so acc reduces to t ^ v.
            acc = (t ^ v) + (mm - t);
            arr[i] = Integer.rotateLeft(acc, 11) + mm ^ state;
        }

        // The same selection sort as above is run on the hashed values, and the swap is skipped
        // when the best element is already in place.
        for (int i = 0; i < n - 1; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean chec = descending ? arr[j] > arr[idx] : arr[j] < arr[idx];
                if (chec) idx = j;
            }
            if (idx != i) {
                int tmpvar = arr[i];
                arr[i] = arr[idx];
                arr[idx] = tmpvar;
            }
        }

        return arr;
    }

    // mixBytesAlt: mixes up to 32 bytes under a key into new bytes
    public byte[] mixBytesAlt2(byte[] in, int key) {
        int mix = key ^ seed;
        int carry = Integer.reverse(mix) ^ 0x312A03E5;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = carry + (Integer.bitCount(seed) ^ mix);
            int u = t + (mix >> (t & 31));
            // (u | u) is u, so this is u with its 0x112 bits cleared, xored with rotateLeft(u, mix
            // & 31).
            int w = u & 0x112 ^ (u | u) ^ Integer.rotateLeft(u, mix & 31);
            for (int j = 0; j < 2; j++) {
                // w and seed do not change here, so mix gains the same value twice.
                mix += 824837093 + w ^ (seed + w) * 515;
            }
            int z = w + (0 - (824837093 + mix));
            // The two z terms cancel, so carry is lowestOneBit(b) ^ (seed * 824837093). The byte
            // matters only through its lowest set bit: -16 gives 16, and 0 gives 0.
            carry = z ^ (Integer.lowestOneBit(b) ^ z ^ seed * 824837093);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(824837093, 16) - carry ^ mix);
        }
        return out;
    }

    // hashNestedReversed: folds up to 16x16 values, each row read from its end
    public long hashNestedReversed2(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824837536;
        int mm = reverse ^ 0x312A05A0;

        int rowLimit = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rowLimit; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int c = 0; c < colLimit; c++) {
                    int val = matrix[r][colLimit - 1 - c];
                    // Addition binds first: t = mm ^ ((bitCount(val) ^ state) + state * mm).
                    int t = mm ^ (Integer.bitCount(val) ^ state) + state * mm;
                    int loop = 4;
                    // Four passes fold t and acc into state; val enters each pass only as the
                    // rotate distance val & 31.
                    while (loop-- > 0) {
                        int u = state - Integer.rotateRight(t, val & 31);
                        state = u ^ ((u | acc) ^ u & 0x2A5) + ((t | acc) ^ t & 0x3DF);
                    }
                    int w = t + (state + acc ^ (Integer.reverse(seed) ^ t));
                    // w ^ w is zero, so state simply loses (acc + w) * 203.
                    state -= (acc + w) * 203 ^ (w ^ w);
                    for (int k = 0; k < 3; k++) {
                        // state - state is zero, so these passes leave state as it is.
                        state += state - state;
                    }
                    mm = w - (state * seed + (seed ^ w));
                    // acc becomes acc - 90 * acc plus mm shifted right by state & 31.
                    acc -= (acc + acc) * 45 - (mm >> (state & 31));
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mm) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // foldInt: folds a single int through fixed mixing rounds
    public int foldInt2(int x) {
        int mix = seed ^ x;
        int rev = Integer.reverseBytes(mix) ^ 0x312A05CF;
        // The shift binds before xor, so t = 0x312A05CF ^ (rev >> (seed & 31)).
        int t = 0x312A05CF ^ rev >> (seed & 31);
        int u = t - (mix + mix + mix * t);
        for (int j = 0; j < 2; j++) {
            // mix and u do not change here, so the two xors cancel and rev keeps its value.
            rev ^= mix ^ u;
        }
        int acc = u ^ ((u | rev) ^ u & 0x15A);
        int w = mix - (rev >> (rev & 31));
        for (int j = 0; j < 4; j++) {
            acc += w ^ x;
            // rev does not change here, so w becomes (w | rev) ^ (rev & 0x17A) on each of the four
            // passes.
            w = (w | rev) ^ rev & 0x17A;
        }
        // Addition binds before xor: (rotateLeft(acc, 10) + rev) ^ w.
        return Integer.rotateLeft(acc, 10) + rev ^ w;
    }

    // bucketByQuarter: groups values into 4 buckets by a mixed hash
    public Map<Integer, List<Integer>> bucketByQuarter2(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824837227;
        int mm = reverse ^ 0x312A046B;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // This is (mm >> (v & 31)) & 3; values 2 and 3 both take the last branch.
            int sel = mm >> (v & 31) & 3;
            if (sel == 0) {
                acc -= Integer.rotateLeft(acc, mm & 31) + (Integer.highestOneBit(state) ^ acc);
            } else if (sel == 1) {
                mm ^= (seed + acc) * 369 - (acc + v);
            } else {
                state -= seed + acc ^ ((mm | state) ^ mm & 0x79);
            }
            int d = mm - v;
            int t = Integer.rotateLeft(acc, mm & 31) ^ d;
            int u = t + (t >> (acc & 31));
            mm = u ^ (u + u) * 391 + Integer.rotateLeft(state, state & 31);
            // state - state is zero, so acc is unchanged.
            acc ^= state - state;
            // The sign bit is cleared before % 4, so keys are 0..3, ordered by first use.
            int pos = ((Integer.rotateLeft(acc, 26) - mm ^ state) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = map.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(pos, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mm));
        }
        return map;
    }

    // hashLongsAlt: mixes once per element (up to 32); the element values are not used
    public long hashLongsAlt2(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 824837481;
        int mm = bitCount ^ 0x312A0569;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int t = state ^ ((seed | acc) ^ acc & 0x1F1) + (mm >> (mm & 31));
            int u = acc - (mm + t ^ acc * acc);
            int round = 4;
            do {
                // This reduces to mm = seed + (seed + u) * 703, the same value on each of the four
                // rounds since u is fixed here.
                mm -= mm - seed - (seed + u) * 703;
                t += Integer.rotateRight(mm, t & 31) + u * t;
            } while (--round > 0);
            for (int j = 0; j < 2; j++) {
                // The first branch needs t to be exactly 3 - seed; otherwise u gains itself with
                // its 0x11A bits cleared.
                if (seed + t == 3) {
                    t = (t | mm) ^ mm & 0x66 ^ Integer.rotateLeft(u, mm & 31);
                } else {
                    u += (u | u) ^ u & 0x11A;
                }
            }
            // & binds before ^: state = t + ((t | mm) ^ (t & 0x205) ^ (seed + u)).
            state = t + ((t | mm) ^ t & 0x205 ^ seed + u);
            acc = u - ((state + u) * 631 + (Integer.lowestOneBit(u) ^ state));
            mm += seed * state;
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mm) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // splitPieces: splits the string (up to 64 chars) into pieces at hash-chosen positions
    public List<String> splitPieces2(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 824836714;
        int mm = bitCount ^ 0x312A026A;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The character first enters through its lowest set bit.
            int t = acc - (Integer.lowestOneBit(c) ^ mm);
            Integer.reverse(mm);
            Integer.rotateLeft(t, seed & 31);
            for (int j = 0; j < 3; j++) {
                t += (t ^ mm) + (state - seed);
            }
            // This is (state + c) ^ (state * c), xored with mm.
            int u = mm ^ (state + c ^ state * c);
            state -= u + seed;
            acc = (Integer.bitCount(seed) ^ state) - (t >>> (t & 31));
            // Values 2 and 3 both take the last branch.
            int sel = (acc + state) * 105 & 3;
            if (sel == 0) {
                state ^= acc - acc;
            } else if (sel == 1) {
                acc = acc >>> (c & 31) ^ acc;
            } else {
                state += Integer.rotateRight(u, state & 31) + u * u;
            }
            // acc - acc is zero, so mm = u ^ (seed ^ acc).
            mm = u ^ acc - acc + (seed ^ acc);
            cur = cur.append(c);
            // A piece ends when bits 0 and 2 of (rotateLeft(acc, 5) - mm) ^ state are both clear.
            // The character is appended first, so no piece is empty.
            if ((5 & (Integer.rotateLeft(acc, 5) - mm ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // scrambleInt: mixes a single int through fixed rounds
    public int scrambleInt2(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix) ^ 0x312A0439;
        int t = 824837177 - (mix ^ 0x312A0439);
        for (int j = 0; j < 4; j++) {
            mix -= (mix + x) * 439 + (Integer.reverseBytes(mix) ^ bits);
            // t never changes, so bits is xored four times with the same value and ends where it
            // began.
            bits ^= (t | t) ^ t & 0x2DF;
        }
        // Addition binds first: t - ((bits << (mix & 31)) ^ (seed + bits)).
        int acc = t - (bits << (mix & 31) ^ seed + bits);
        int round = 3;
        do {
            int low = Integer.lowestOneBit(seed) ^ acc;
            acc -= low - (bits >> (seed & 31));
            // mix becomes mix + (bitCount(seed) ^ mix) on each of the three rounds.
            mix += Integer.bitCount(seed) ^ mix;
        } while (--round > 0);
        int diff = mix - bits;
        // diff - diff is zero, so the result is rotateLeft(acc, 23) ^ mix ^ bits.
        return Integer.rotateLeft(acc, 23) ^ mix ^ bits - (diff - diff);
    }

    // charHistogram: weighted counts of up to 64 characters over 15 hash slots
    public int[] charHistogram2(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Fifteen fixed slots; with a null or empty string, all of them stay 0.
        int[] counts = new int[15];
        int acc = 824837161;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The two acc terms cancel, so t equals state.
            int t = acc ^ (state ^ acc);
            int u = (Integer.reverseBytes(state) ^ t) + (t ^ state);
            for (int j = 0; j < 2; j++) {
                state -= ((u | u) ^ u & 0x314) + (t ^ state);
            }
            int w = u - t * u;
            int z = t + (Integer.reverse(state) ^ t ^ (Integer.reverseBytes(t) ^ t));
            // The product wraps, so the signed comparison picks the branch.
            if ((w + c) * 223 > w) {
                state -= (state + seed) * 701 ^ (w ^ state);
                acc = z + (seed ^ w ^ w + z);
            } else {
                acc = z ^ (Integer.lowestOneBit(c) ^ state ^ state + state);
            }
            // Slot index is 0..14 after clearing the sign bit, and each character adds 1 to 4 from
            // w & 3, so the counts sum to between limit and 4 * limit.
            counts[((Integer.rotateLeft(acc, 8) ^ state ^ w) & 0x7FFFFFFF) % 15] += (w & 3) + 1;
        }
        return counts;
    }

    // countStringsAlt: counts trimmed strings with a hash-derived hex suffix
    public Map<String, Integer> countStringsAlt2(String[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824836842;
        int mm = reverse ^ 0x312A02EA;
        int length = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String el = vals[i];
            // A null element hashes as 0 and uses an empty base.
            int hc = (el == null) ? 0 : el.hashCode();
            int t = mm ^ (Integer.highestOneBit(mm) ^ state);
            // state stays at seed throughout this method, so this shift and rotate use the same
            // amounts every time.
            acc += Integer.rotateLeft(t, seed & 31) - (state << (state & 31));
            Integer.bitCount(state);
            Integer.rotateLeft(state, seed & 31);
            for (int j = 0; j < 4; j++) {
                t -= (acc << (acc & 31)) + ((state | state) ^ state & 0x299);
            }
            // Addition binds first: mm = t ^ (hc + t).
            mm = t ^ hc + t;
            String base = (vals[i] == null) ? "" : vals[i].trim();
            // The suffix is 0..1f in hex, so counts merge whenever trimmed base and suffix join to
            // the same text.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 22) + mm ^ state) & 0x1F);
            Integer prev = counts.get(key);
            int nc = (prev == null) ? 1 : (prev + 1);
            counts.put(key, nc);
        }
        return counts;
    }

    // gcdMix: mixes both inputs, then runs Euclid's algorithm on derived positive values
    public long gcdMix2(int x, int y) {
        int mix = x ^ y ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x312A0280;
        int state = seed;
        // The multiply by x wraps; mix, a masked mix and that product form t.
        int t = mix + (((mix | state) ^ mix & 0x29E) + 824836736 * x);
        int u = 0x312A0280 ^ ((bits + state) * 31 ^ (bits ^ state));
        // The arithmetic shift comes before & 3, so sel is 0..3, which cases 0 to 3 cover.
        int sel = u >> (state & 31) & 3;
        switch (sel) {
            case 0 -> t += (u ^ u) - Integer.rotateRight(t, x & 31);
            case 1 -> bits = Integer.rotateLeft(u, t & 31) ^ (state + t) * 231;
            case 2 -> bits += bits >> (bits & 31);
            case 3 -> bits ^= bits - state - ((u | x) ^ u & 0xCA);
            default -> bits += (state + u) * 771 ^ t >>> (x & 31);
        }
        int left;
        if ((Integer.bitCount(x) ^ bits) >= 8) {
            left = bits << (seed & 31);
        } else {
            left = t + ((t ^ x) + (t + t));
        }
        int right = u & 0x1AF ^ (seed | u) ^ (bits ^ seed);
        // Both operands are at least 1: the absolute value is taken as a long, so
        // Integer.MIN_VALUE gives 2147483648, then 0..255 and 1 are added.
        long m = Math.abs((long) x) + (left & 0xFF) + 1L;
        long n = Math.abs((long) y) + (right & 0xFF) + 1L;
        // This is Euclid's algorithm on positive values, so it ends. For m = 12 and n = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), and prev is 6 when m reaches 0.
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The gcd is xored with left ^ (rotateLeft(right, 14) - bits), with the int
                // sign-extended to long.
                return prev ^ (left ^ Integer.rotateLeft(right, 14) - bits);
            }
            n = prev % m;
        }
    }

    // bucketTreeReversed: groups values, read from the end, into 3 sorted buckets
    public Map<Integer, List<Integer>> bucketTreeReversed2(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824837104;
        int mm = reverse ^ 0x312A03F0;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Values are read from the last capped index down to 0.
            int v = arr[limit - 1 - i];
            int round = 2;
            do {
                if ((seed ^ mm) != state) {
                    state = (mm >>> (v & 31)) - (state ^ Integer.reverseBytes(acc));
                } else {
                    state -= mm - acc ^ (acc + mm) * 9;
                }
            } while (--round > 0);
            acc ^= state + acc;
            for (int j = 0; j < 4; j++) {
                acc += (acc + v) * 9;
                // The same value is assigned on all four passes, so state ends as mm << (seed &
                // 31) whatever came before.
                state = mm << (seed & 31);
            }
            int shift = acc & 31;
            mm -= Integer.rotateLeft(acc, shift);
            state = (state | acc) ^ acc & 0x398 ^ Integer.rotateRight(mm, shift);
            // The sign bit is cleared before % 3, and TreeMap keeps keys 0..2 in order.
            int pos = ((Integer.rotateLeft(acc, 24) - mm ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(pos, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mm));
        }
        return map;
    }

    // countStringKeys: counts trimmed strings with a hash-derived hex suffix
    public Map<String, Integer> countStringKeys2(String[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 824837198;
        int mm = reverse ^ 0x312A044E;
        int length = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String el = vals[i];
            int hc = (el == null) ? 0 : el.hashCode();
            // mm - mm is zero, so t = mm ^ ((mm + hc) * 755).
            int t = mm ^ ((mm + hc) * 755 ^ mm - mm);
            // The t terms cancel, leaving t - (bitCount(state) ^ bitCount(seed)).
            int u = t - (Integer.bitCount(state) ^ t ^ (Integer.bitCount(seed) ^ t));
            // This is acc ^= (u - hc) ^ (acc * acc).
            acc ^= u - hc ^ acc * acc;
            state ^= (state + 1) * 569 + ((acc | state) ^ acc & 0x1BC);
            mm = u + (hc * u ^ seed * state);
            String base = (vals[i] == null) ? "" : vals[i].trim();
            // Keys join the trimmed text and a 0..1f hex suffix; repeats of a key increase its
            // count, and first-seen order is kept.
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 20) - mm ^ state) & 0x1F);
            Integer prev = counts.get(key);
            int nc = (prev == null) ? 1 : (prev + 1);
            counts.put(key, nc);
        }
        return counts;
    }
}
