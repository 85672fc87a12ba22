/*
 * Deterministic bit-mixing routines that turn ints, doubles, strings, int grids, long arrays and
 * string-keyed maps into hashes, scrambled or sorted arrays, bucket maps, histograms and tagged
 * keys. Each method copies the instance field seed into local variables, walks its input while
 * carrying that local state from one element to the next, and writes only locals and newly created
 * results. The methods therefore share nothing but seed and can be called in any order. Inputs are
 * cut before mixing: arrays to 32 elements, strings to 64 characters, grids to 16 rows of 16 cells
 * and generated lists to 64 values, and a null input counts as empty. Because state carries
 * forward, an output element can depend on everything read before it, and several methods read
 * their input from the end.
 */
package app.hash74;

import app.hash22.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 고정 시드로 정수, 실수, 문자열, 배열, 맵 입력을 섞는 해시 유틸.
 * - 배열은 최대 32개, 2차원 배열은 16x16, 문자열은 최대 64자까지만 사용
 */
public final class MixingHasher2 {

    public final long salt;
    /**
     * Starting value for every method's local state. The methods only read it, but it is public
     * and not final, so assigning a new value between calls changes later results for the same
     * input.
     */
    public int seed;

    /**
     * Both fields get fixed constants, so two new instances give identical results until one of
     * them has seed reassigned.
     */
    public MixingHasher2() {
        this.seed = 598187;
        this.salt = 633495524L;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        // A null array yields an empty result and longer arrays are cut, so the output length is
        // min(values.length, 32); elements past index 31 are neither read nor returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int m = 633495890;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. 1.0 has the pattern
            // 0x3FF0000000000000, whose low half is 0, so it contributes v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int hh = Integer.lowestOneBit(this.seed) ^ m;
            int lo = m - Integer.rotateRight(hh, m & 0x1f);
            int mm = hh ^ this.seed * hh;
            // The mask keeps two bits, giving 0 to 3. Cases 2 and 3 both fall to default, so the
            // default path covers half of the possible values.
            int rr = Integer.rotateRight(lo, mm & 0x1f) & 3;
            int mix;
            switch (rr) {
                case 0:
                    mix = mm - (this.seed ^ mm);
                    break;
                case 1:
                    mix = mm ^ (state + v) * 777;
                    break;
                default:
                    mix = mm ^ (lo ^ lo);
                    break;
            }
            // m is carried to the next iteration and absorbs v here, so the scale applied to
            // element i can depend on the inputs at positions before i.
            m = lo ^ ((v + lo) * 137 ^ ((state | mix) ^ state & 0x280));
            // The factor is (k + 1) / (|mix| + 1) with k in 0..127, so it is positive and finite:
            // the sign of the input is kept, zero stays zero and NaN stays NaN. Casting mix to
            // double before Math.abs keeps Integer.MIN_VALUE from staying negative. Example: k = 5
            // and mix = -3 give values[i] * 6.0 / 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(m, 13) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * 2차원 배열(최대 16x16)을 행마다 뒤에서부터 읽어 long으로 접는다.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accumulate = 633496425;
        int currentVal = reversed ^ 0x25c26369;
        // At most 16 rows are read. A null row is skipped without changing any state, and each
        // non-null row contributes at most its first 16 entries, so rows may differ in length.
        int cntRow = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < cntRow; r++) {
            int[] d = grid[r];
            if (d != null) {
                int cntCol = Math.min(d.length, 16);
                for (int c = 0; c < cntCol; c++) {
                    // Columns are read from the last kept index down to 0. For the row {1, 2, 3}
                    // the values enter as 3, 2, 1; for a row of 20 entries the order is index 15
                    // down to 0.
                    int v = grid[r][cntCol - 1 - c];
                    int sd = this.seed;
                    // The cell enters through (currentVal + v) * 811, so raising v by 1 lowers mix
                    // by 811, modulo 2^32, before the later steps.
                    int mix = state + (currentVal - sd - (currentVal + v) * 811);
                    if (currentVal + currentVal != currentVal) {
                        mix -= accumulate + currentVal ^ ((sd | mix) ^ mix & 0x3bd);
                    } else {
                        Integer.rotateRight(currentVal, sd & 0x1f);
                    }
                    accumulate = currentVal + mix;
                    currentVal += mix * mix;
                    // accumulate, currentVal and state all feed the next cell, so reordering cells
                    // or rows can change the result even when the same values are present.
                    state = mix ^ Integer.rotateRight(accumulate, mix & 0x1f) - (currentVal - v);
                }
            }
        }
        // Packs two 32-bit words: the mixed int shifted into the high half and accumulate in the
        // low half. & binds tighter than ^, and the mask stops a negative accumulate from
        // sign-extending; with accumulate = -1 the unmasked value would flip all 32 high bits
        // instead of only filling the low 32.
        return (long) (Integer.rotateLeft(accumulate, 9) - currentVal ^ state) << 32 ^ accumulate & 0xffffffffL;
    }

    /**
     * 정수 하나를 Hasher로 먼저 섞은 뒤 시드와 다시 섞는다.
     */
    public int mixInt(int x) {
        // A new Hasher is created on each call. Its scrambleInt result seeds mix and, through its
        // low five bits, also supplies the rotation amount used further down.
        int scrambled = new Hasher().scrambleInt(x);
        int mix = this.seed ^ scrambled;
        int reversed = Integer.reverse(mix);
        int hi = 633495653;
        int lo = reversed ^ 0x25c26065;

        int excuteCnt = 3;
        // The post-decrement test runs the body three times, with excuteCnt equal to 2, 1 and 0
        // inside it; that is the value subtracted in the else branch.
        while (excuteCnt-- > 0) {
            int sd = this.seed;
            // The shift count is masked to 0..31. Shifting hi can move bits into the sign
            // position, so this is a signed comparison with mix and not a plain size test.
            if (hi << (sd & 0x1f) > mix) {
                hi ^= (lo + lo) * 541 + (mix >>> (scrambled & 0x1f));
            } else {
                lo = lo - sd - (hi - excuteCnt);
            }
        }

        int hh = hi - (Integer.highestOneBit(this.seed) ^ mix);
        int shift = scrambled & 0x1f;
        // Two low bits of the rotated lo choose one of four updates. Each case changes a different
        // variable, so the branch decides whether mix, hh or lo carries the extra mixing into the
        // final step.
        switch (3 & Integer.rotateLeft(lo, shift)) {
            case 0:
                mix += this.seed + mix;
                break;
            case 1:
                hh -= Integer.highestOneBit(lo) ^ hh;
                break;
            case 2:
                lo = (lo + scrambled) * 835 - (Integer.highestOneBit(this.seed) ^ hh);
                break;
            default:
                mix = hh * hh ^ (Integer.reverseBytes(scrambled) ^ mix);
                break;
        }

        int mm = (hh ^ mix) - Integer.rotateLeft(mix, shift) ^ lo;
        // Java binds + and - tighter than ^, so the outer expression is mix ^ (rotateLeft(hh, 20)
        // + (mm + inner)).
        return mix ^ Integer.rotateLeft(hh, 20) + (mm + (mix - mix ^ mix + mm));
    }

    /**
     * 정수 배열의 각 값을 상태와 섞어 새 배열로 돌려준다.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int val = 633496246;
        int temp = reversed ^ 0x25c262b6;
        // Output length equals min(arr.length, 32), or 0 for null; elements beyond index 31 are
        // ignored.
        int cnt = arr == null ? 0 : Math.min(arr.length, 32);
        int[] d = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int a = arr[i];
            int hh = val ^ (Integer.reverseBytes(val) ^ val);
            val = (state ^ hh) - (hh ^ temp);
            // temp is set once before the loop, so this shift count and the terms built from temp
            // stay the same for every element; only state and val change across iterations.
            int shift = temp & 0x1f;
            int mm = state - ((temp | temp) ^ temp & 0x1a4) - ((temp ^ temp) + (temp >> shift));
            int rr = mm - (mm << shift ^ val - val);
            int rot = rr & 0x1f;
            // A signed comparison of the rotated val with temp picks the state update. The first
            // path also resets val from rr; the second keeps val as computed above and folds a
            // into state.
            if (Integer.rotateRight(val, rot) < temp) {
                val = Integer.rotateRight(rr, rot) + (rr >>> (val & 0x1f));
                state = rr ^ (Integer.rotateLeft(rr, shift) ^ (Integer.reverse(temp) ^ rr));
            } else {
                state = rr + (temp * rr ^ rr - a);
            }
            // Since - binds tighter than ^, the element is (rotateLeft(val, 31) - temp) ^ state.
            d[i] = Integer.rotateLeft(val, 31) - temp ^ state;
        }
        return d;
    }

    /**
     * 정수 배열의 각 값을 상태와 섞어 새 배열로 돌려준다.
     */
    public int[] permuteInts(int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int m = 633495656;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            // This is an unsigned shift, so v2 is non-negative whenever shift > 0; with shift 0 it
            // equals m, sign included.
            int v2 = m >>> shift;
            state += v2 * m + Integer.rotateLeft(m, shift);
            int cnt = 3;

            // Parses as (m - v2) & 3 because - binds tighter than &. Cases 2 and 3 share the
            // default branch, the only one that reads v here.
            switch (m - v2 & 3) {
                case 0:
                    v2 += m * m ^ (v2 + m) * 911;
                    break;
                case 1:
                    v2 = m >>> (v2 & 0x1f);
                    break;
                default:
                    state -= Integer.rotateRight(m, v & 0x1f) - (state ^ m);
                    break;
            }
            int hh = m + v2 ^ m * m;
            // The do-while tests --cnt after the body, so it runs three times with cnt equal to 3,
            // 2 and 1 inside.
            do {
                if (v2 - cnt > state) {
                    v2 += hh - hh;
                } else {
                    v2 = state ^ cnt ^ v2;
                }
            } while (--cnt > 0);
            // Integer.bitCount(v) lies in 0..32, so here the input adds only its popcount; its low
            // five bits also pick the shift on the next line.
            int mm = hh + (Integer.bitCount(v) ^ state);
            m = mm - ((state >> (v & 0x1f)) + ((mm | state) ^ mm & 0x1e8));
            // m is carried to the next element, and the output is (rotateLeft(m, 5) - v2) ^ state.
            out[i] = Integer.rotateLeft(m, 5) - v2 ^ state;
        }
        return out;
    }

    /**
     * 값을 섞은 뒤 삽입정렬한다. descending이면 내림차순.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int hh = Integer.reverse(state) ^ 0x25c26273;
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int lo = state - (Integer.highestOneBit(633496179) ^ hh);

            // Three fixed passes, each comparing the rotated lo with hh and updating whichever of
            // hh or lo the test selects.
            for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
                if (Integer.rotateRight(lo, 19) < hh) {
                    hh = ((hh | hh) ^ hh & 0x312) - (hh - 633496179);
                } else {
                    lo ^= hh - 633496179 - (lo + 633496179) * 49;
                }
            }
            state = Integer.lowestOneBit(this.seed) ^ hh ^ (hh ^ hh);
            hh -= Integer.reverse(hh) ^ 0x25c26273;
            out[i] = Integer.rotateLeft(633496179, 16) + hh ^ state;
        }

        // Insertion sort over the mixed values: each key moves left past larger entries, or
        // smaller ones when descending, and stops at an equal value. Ascending {5, 2, 9}: key 2
        // shifts 5 right to give {2, 5, 9}, then key 9 stays where it is.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // With n at most 32 the worst case, input in the opposite order, makes 32 * 31 / 2 =
            // 496 shifts.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * 두 정수를 시드와 함께 섞는다.
     */
    public int combineInts(int a, int b) {
        // a and b first meet through xor, which is symmetric, but a is added again in the return,
        // so combineInts(a, b) and combineInts(b, a) differ whenever a != b.
        int tempHash = b ^ a ^ this.seed;

        int tIdx = Integer.bitCount(tempHash) ^ 0x25c2602c;
        int l = 0x25c2602c ^ Integer.rotateRight(633495596, 12) - (Integer.reverseBytes(this.seed) ^ tempHash);
        int mm = tIdx + tIdx * l;
        Integer.rotateRight(l, this.seed & 0x1f);
        int excuteCnt = 0;
        // Runs twice; each pass shifts mm right by l's low five bits with sign extension and xors
        // the result into l.
        while (excuteCnt < 2) {
            l ^= mm >> (l & 0x1f);
            excuteCnt++;
        }
        excuteCnt = 1;

        // A single pass that updates l first, then rotates tempHash by the new l's low five bits.
        while (excuteCnt > 0) {
            l = (Integer.lowestOneBit(this.seed) ^ l) - Integer.rotateLeft(l, mm & 0x1f);
            tempHash = tempHash + mm + Integer.rotateLeft(tempHash, l & 0x1f);
            excuteCnt--;
        }

        int rest = mm - Integer.rotateRight(tempHash, l & 0x1f);
        int mixed = tempHash ^ this.seed * rest;
        // Parses as (rotateLeft((a + mixed) ^ l, 6) + rest) ^ mixed; each step maps a one-to-one,
        // which is why the argument order matters.
        return Integer.rotateLeft(a + mixed ^ l, 6) + rest ^ mixed;
    }

    /**
     * 배열을 뒤에서부터 읽어 12개 버킷으로 나눈다.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = this.seed;
        int lh = 0x25c26224 ^ Integer.reverseBytes(state);
        // At most 32 elements are bucketed; null or empty input returns an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are visited last to first, so for {10, 20, 30} the first value bucketed
            // comes from 30 and each list holds its values in reverse input order.
            int v = arr[n - 1 - i];
            int shift = v & 0x1f;
            // The value enters twice: its low five bits pick the rotation of lh, and (state + v) *
            // 97 adds it arithmetically.
            int lo = Integer.rotateRight(lh, shift) + (state + v) * 97;
            int mix = lo + ((lh | lo) ^ lh & 0x8f);
            state += (state + lh) * 321;

            // Uses the same rotation amount as above; each case changes a different one of lh, mix
            // or state.
            switch (Integer.rotateRight(lh, shift) & 3) {
                case 0:
                    lh -= Integer.rotateRight(mix, state & 0x1f) - Integer.rotateRight(lh, this.seed & 0x1f);
                    break;
                case 1:
                    mix = this.seed * lh - (lh - mix);
                    break;
                case 2:
                    lh = state - mix + state * mix;
                    break;
                default:
                    state ^= lh * v ^ mix >> (this.seed & 0x1f);
                    break;
            }

            // Three passes; the test compares state - lh with lh, and the chosen branch changes
            // either mix or lh.
            for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
                if (state - lh != lh) {
                    mix ^= Integer.reverseBytes(mix) ^ mix;
                } else {
                    lh -= (this.seed + state) * 485 - Integer.rotateLeft(state, mix & 0x1f);
                }
            }

            // Clearing the sign bit before % keeps the key in 0..11. Java's % keeps the dividend's
            // sign, so -5 % 12 is -5, while -5 & 0x7fffffff is 2147483643, and 2147483643 % 12 =
            // 3.
            int key = ((Integer.rotateLeft(mix, 22) - lh ^ state) & 0x7fffffff) % 12;
            // Lists are created on first use, so only buckets that receive a value appear, at most
            // 12, and LinkedHashMap orders keys by the first time each bucket is hit.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored value is v ^ lh using lh as left by this iteration, not v itself; v comes
            // back only by xoring with that same lh.
            list.add(v ^ lh);
        }

        return map;
    }

    /**
     * 문자열을 뒤집어 읽으면서 해시 비트에 따라 조각으로 나눈다.
     */
    public String[] splitString(String s) {
        int state = this.seed;
        int hh = 0x25c262b0 ^ Integer.reverse(state);
        // A null string is treated as empty and produces an array of length 0.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so the pieces hold reversed text: for "abc" the
            // pieces joined give "cba". With more than 64 characters they give the reverse of the
            // first 64.
            char scramble = s.charAt(n - 1 - i);

            // ll is rebuilt each step from seed, state and hh; the character itself enters through
            // hh on the next line.
            int ll = (this.seed + state) * 861 - (hh + hh) * 955;
            hh = hh - scramble + (Integer.lowestOneBit(ll) ^ state);

            int excuteCnt = 3;
            // Three passes; each either subtracts a term built from hh * hh or adds hh * state,
            // depending on whether state + hh equals ll.
            while (excuteCnt > 0) {
                if (state + hh == ll) {
                    state -= state + state + hh * hh;
                } else {
                    state += hh * state;
                }
                excuteCnt--;
            }
            state += hh + scramble ^ ll - hh;

            cur.append(scramble);

            // A piece is closed when bit 2, value 4, of the mixed value is clear. The character is
            // appended first, so no closed piece is empty, and a cut after the last character
            // leaves cur empty.
            if (((Integer.rotateLeft(ll, 21) - hh ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail; skipping an empty cur keeps empty strings out of the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * 문자열 스크램블 해시 (뒤에서부터 읽음).
     */
    public int hashString(String s, int start) {
        // start is xored with seed up front, so the same text hashes differently under different
        // start values; an empty string returns a value built from start and seed alone.
        int mm = start ^ this.seed;
        int reversed = Integer.reverse(mm);
        int gg = 633495675;
        int lo = reversed ^ 0x25c2607b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read last to first, and at most the first 64 of the string are used.
            char c = s.charAt(n - 1 - i);

            // Shifting mm by the character's low five bits and comparing signed with lo decides
            // whether lo is rebuilt from seed and gg or mm absorbs gg - c.
            if (mm << (c & 0x1f) <= lo) {
                int sd = this.seed;
                lo = (sd + gg) * 893 ^ (gg ^ sd);
            } else {
                mm ^= gg - c;
            }

            // Parses as lo = lo + (seed ^ lo).
            lo += this.seed ^ lo;
            int hh = gg + ((Integer.lowestOneBit(mm) ^ gg) + ((lo | gg) ^ lo & 0x30c));
            int rr = mm ^ (Integer.reverseBytes(mm) ^ hh) + ((this.seed | hh) ^ hh & 0x287);
            mm = rr - ((lo ^ rr) + (hh ^ rr));
            gg = hh + (mm ^ lo);
        }
        // Parses as (rotateLeft(gg, 7) - lo) ^ mm.
        return Integer.rotateLeft(gg, 7) - lo ^ mm;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 633495937;
        int lh = reversed ^ 0x25c26181;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int b = (int) Double.doubleToLongBits(values[i]);
            // lh advances from state and its own value before the input bits are mixed in on the
            // lines below.
            lh += (state + lh) * 243;
            h ^= h ^ lh;
            int mm = Integer.bitCount(this.seed) ^ lh;
            // sum carries the input bits; its two low bits choose the switch case, so inputs whose
            // low bits differ can take different paths.
            int sum = h + b;
            int lo = state ^ (mm ^ sum * 993);
            int sd = this.seed;
            // state is rebuilt from lo, lh, seed and h and carried to the next element.
            state = ((lo | lh) ^ lo & 0x3b4) - (lo + sd) - (h >>> (h & 0x1f));

            switch (sum & 3) {
                case 0:
                    h = state >> (sd & 0x1f);
                    break;
                case 1:
                    h = ((b | state) ^ state & 0x1f3) + ((h | state) ^ state & 0x262);
                    break;
                case 2:
                    lh += (lh | lh) ^ lh & 0x115;
                    break;
                default:
                    h ^= ((b | h) ^ h & 0x39c) - (h + h) * 337;
                    break;
            }

            // Same factor shape as mixDoubles, (k + 1) / (|lh| + 1) with k in 0..127, which is
            // positive, so each input keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 23) - lh ^ state) & 0x7f) + 1.0) / (Math.abs((double) lh) + 1.0);
        }
        return out;
    }

    /**
     * 누적 해시.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int rr = Integer.reverseBytes(state) ^ 0x25c26224;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running sum, so out[i] is the sum of the terms for indices 0 through i,
        // wrapping modulo 2^64; term i can be recovered as out[i] - out[i - 1].
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A new three-slot array each iteration holds the values that the inner loop folds
            // into cnt one by one.
            int[] d = new int[3];
            int mm = arr[i];
            int sd = this.seed;
            int hh = state - (state ^ sd);
            int cnt = hh ^ (sd ^ hh) + ((hh | hh) ^ hh & 0x1d9);
            rr = (rr | 0x25c26224) ^ 4;

            d[0] = rr + mm;
            d[1] = (rr | 0x25c26224) ^ rr & 0x36;
            d[2] = Integer.lowestOneBit(633496100) ^ 0x25c26224;

            // Visits d[0], d[1] and d[2] in order; d[0] is the slot that carries the input value
            // mm.
            for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
                cnt ^= Integer.rotateRight(633496100, d[excuteCnt] & 0x1f) - (cnt + d[excuteCnt]);
            }
            // The input enters state as mm * rr, and state feeds both the next element's hh and
            // the term below.
            state = cnt + (mm * rr - this.seed * rr);

            // Shift and & both bind tighter than ^, so the term is (mixed int << 32) ^ (constant &
            // 0xffffffffL): the high half varies and the low half is the same in every term.
            acc += (long) (Integer.rotateLeft(633496100, 21) + rr ^ state) << 32 ^ 633496100 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 2차원 배열(최대 16x16)을 앞에서부터 읽어 long으로 접는다.
     */
    public long hashRows(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accumulate = 633495618;
        int currentVal = reversed ^ 0x25c26042;
        // At most 16 rows are read; null rows are skipped, and each row contributes at most its
        // first 16 cells.
        int cntRow = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < cntRow; r++) {
            int[] d = grid[r];

            if (d != null) {
                int cntCol = Math.min(d.length, 16);

                for (int c = 0; c < cntCol; c++) {
                    // Cells are read front to back, unlike hashMatrix and hashGrid.
                    int v = grid[r][c];

                    // In 32-bit arithmetic the two accumulate terms cancel, so currentVal equals v
                    // - state modulo 2^32.
                    currentVal = accumulate + v - (accumulate + state);

                    // Parses as (currentVal - v) & 3; cases 2 and 3 share the default branch.
                    switch (currentVal - v & 3) {
                        case 0:
                            accumulate += state + this.seed;
                            break;
                        case 1:
                            currentVal += (state + state) * 835 - ((accumulate | currentVal) ^ accumulate & 0x2a3);
                            break;
                        default:
                            accumulate = (accumulate ^ state) - state * state;
                            break;
                    }

                    int rr = Integer.rotateRight(currentVal, currentVal & 0x1f);
                    int mix = rr + (accumulate - rr);
                    Integer.reverseBytes(this.seed);

                    // Four passes of currentVal ^= seed + currentVal; each addition uses the value
                    // from before that xor.
                    for (int excuteCnt = 0; excuteCnt < 4; excuteCnt++) {
                        currentVal ^= this.seed + currentVal;
                    }
                    // v multiplies the first term, so a zero cell leaves only seed * currentVal as
                    // the new state.
                    state = (mix - (mix >> (currentVal & 0x1f) ^ currentVal + accumulate)) * v + this.seed * currentVal;
                }
            }
        }

        // Same packing as hashMatrix: mixed int in the high half, accumulate unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(accumulate, 29) - currentVal ^ state) << 32 ^ accumulate & 0xffffffffL;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] mixDoubleSequence(double[] arr) {
        int reversed = Integer.reverse(this.seed);
        int trigger = 633496428;
        int tempHash = reversed ^ 0x25c2636c;
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int insertVal = (int) Double.doubleToLongBits(arr[i]);
            // tempHash advances by a rotation of trigger each step, independent of the input
            // value.
            tempHash += Integer.rotateLeft(trigger, trigger & 0x1f);

            int histValues = ((trigger | tempHash) ^ trigger & 0x201) - (Integer.reverseBytes(trigger) ^ trigger);
            if ((histValues ^ histValues) != trigger) {
                // The input's low five bits set the shift in this branch, which is where insertVal
                // enters the state.
                int shift = insertVal & 0x1f;
                trigger += tempHash >> shift;
                histValues = (this.seed | trigger) ^ trigger & 0x6e ^ Integer.rotateLeft(histValues, shift);
            } else {
                tempHash = (tempHash + trigger) * 261 ^ trigger - histValues;
            }

            // trigger is updated from itself, tempHash and histValues and carries into the next
            // element.
            trigger += trigger << (tempHash & 0x1f) ^ ((histValues | trigger) ^ histValues & 0x85);

            // Factor (k + 1) / (|tempHash| + 1) with k in 0..127; it is positive, so the sign of
            // each input is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(trigger, 27) - tempHash ^ histValues) & 0x7f) + 1.0) / (Math.abs((double) tempHash) + 1.0);
        }
        return out;
    }

    /**
     * 두 정수를 시드와 함께 섞는다.
     */
    public int combineHashes(int a, int b) {
        // a and b are first combined symmetrically through xor.
        int metricX = b ^ a ^ this.seed;
        int reversed = Integer.reverseBytes(metricX);
        int ll = 633496211;
        int metricTwo = reversed ^ 0x25c26293;
        // a enters again here by itself, so swapping a and b can change tempHash.
        int tempHash = metricX - (metricX - a - ((metricX | metricTwo) ^ metricX & 0x22c));
        // Local copy whose name matches the field; inside this method seed and this.seed hold the
        // same value.
        int seed = this.seed;

        // The test decides whether tempHash is rescrambled or ll is rebuilt from it; the other
        // variable keeps its value.
        if (((metricTwo | seed) ^ metricTwo & 0x2fc) == 633496211) {
            int t = tempHash - (Integer.bitCount(633496211) ^ metricTwo);
            tempHash = t - Integer.rotateLeft(t, t & 0x1f);
        } else {
            ll = Integer.rotateRight(tempHash, seed & 0x1f) - (Integer.bitCount(633496211) ^ tempHash);
        }

        int lo = metricTwo + ((Integer.highestOneBit(this.seed) ^ tempHash) - (Integer.lowestOneBit(a) ^ metricTwo));
        int mm = ll - ((tempHash ^ ll) - (tempHash + lo));

        // Inside the rotation & binds tighter than ^, so the subtracted term is (a | mm) ^ (mm &
        // 0x285); the rotated value is then xored with lo.
        return Integer.rotateLeft(mm - ((a | mm) ^ mm & 0x285), 31) ^ (mm ^ mm) ^ lo;
    }

    /**
     * 최대 64개의 long 값을 만든다.
     */
    public List<Long> mixLongs(int n) {
        // n feeds the starting state as well as the length, so the list for one n is not computed
        // as a prefix of the list for a larger n.
        int tempHash = this.seed ^ n;
        int reversed = Integer.reverse(tempHash);
        int accumulate = 633495963;
        int temp = reversed ^ 0x25c2619b;
        List<Long> R = new ArrayList<>();
        // count is n clamped to 0..64: n = -3 gives an empty list, n = 10 gives 10 values and n =
        // 100 gives 64.
        int count = Math.min(64, Math.max(0, n));

        for (int k = 0; k < count; k++) {
            // A runs from count - 1 down to 0, so for count 3 the loop sees A = 2, 1, 0.
            int A = count - 1 - k;

            // The shift seed & 0x1f is the same at every step because seed does not change during
            // the call.
            temp += (temp + temp) * 675 + (temp << (this.seed & 0x1f));

            // Three passes comparing a masked accumulate with temp; the branch decides whether
            // accumulate or tempHash absorbs the other.
            for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
                if (((accumulate | excuteCnt) ^ accumulate & 0xf5) >= temp) {
                    accumulate -= (tempHash << (accumulate & 0x1f)) - (this.seed ^ accumulate);
                } else {
                    tempHash ^= (tempHash ^ excuteCnt) - Integer.rotateLeft(temp, accumulate & 0x1f);
                }
            }
            int sd = this.seed;
            tempHash = (tempHash + sd) * 205 + (temp + A);
            int mix = (temp ^ tempHash) - (tempHash >> (temp & 0x1f)) ^ temp >> (sd & 0x1f);
            accumulate = mix + ((A + mix) * 653 + (tempHash + temp) * 365);
            // Packs the mixed int into the high 32 bits and accumulate, masked to avoid sign
            // extension, into the low 32.
            long valL = (long) (Integer.rotateLeft(accumulate, 26) + temp ^ tempHash) << 32 ^ accumulate & 0xffffffffL;

            R.add(valL);
        }
        return R;
    }

    /**
     * 최대 64개의 long 값을 만든다.
     */
    public List<Long> generateSequence(int n) {
        int mix = this.seed ^ n;
        // Only the popcount of seed ^ n, a value in 0..32, enters tempHash, while mix keeps all
        // bits of seed ^ n.
        int bitCount = Integer.bitCount(mix);
        int accumulate = 633496083;
        int tempHash = bitCount ^ 0x25c26213;
        List<Long> R = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int k = 0; k < count; k++) {
            int A = count - 1 - k;

            int excuteCnt = 3;
            // The do-while runs three times before the counter reaches 0.
            do {
                accumulate += tempHash >>> (tempHash & 0x1f);
                tempHash -= accumulate - accumulate - ((mix | tempHash) ^ mix & 0x24b);
            } while (--excuteCnt > 0);

            int rr = (tempHash - (tempHash * mix ^ accumulate << (tempHash & 0x1f)) + accumulate) * 967 + mix * mix;

            // Signed test on a difference that can wrap: accumulate = Integer.MIN_VALUE and mix =
            // 1 give Integer.MAX_VALUE, which is not <= 2.
            if (accumulate - mix <= 2) {
                tempHash = rr + (mix - rr);
                accumulate -= accumulate * tempHash;
            } else {
                tempHash = rr ^ (mix * rr ^ accumulate >>> (A & 0x1f));
            }

            int temp = mix ^ (Integer.bitCount(A) ^ accumulate ^ tempHash + A);
            int shifted = tempHash >> (this.seed & 0x1f);
            accumulate = Integer.rotateLeft(accumulate, temp & 0x1f) + shifted;
            // mix for the next step comes from temp and the byte-reversed position A.
            mix = temp ^ Integer.reverseBytes(A);

            // High half from the rotated accumulate, mix and tempHash; low half is accumulate
            // masked to 32 bits.
            long valL = (long) (Integer.rotateLeft(accumulate, 20) ^ mix ^ tempHash) << 32 ^ accumulate & 0xffffffffL;

            R.add(valL);
        }
        return R;
    }

    /**
     * long 배열을 뒤에서부터 읽어 하나의 long으로 접는다.
     */
    public long foldLongs(long[] arr) {
        int metricBucket = this.seed;
        int bitCount = Integer.bitCount(metricBucket);
        int metricThr = 633496162;
        int thrBase = bitCount ^ 0x25c26262;

        // At most 32 longs are folded; null or empty input returns a value built from seed alone.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // The array is read from the last element back. The fold below turns
            // 0x0000000100000002L into 2 ^ 1 = 3.
            long v = arr[n - 1 - i];

            // long -> int fold (상위/하위 섞기)
            int b = (int) (v ^ v >>> 32);

            // Signed comparison; only the else path changes metricThr here.
            if ((metricThr ^ metricBucket) >= thrBase) {
                Integer.lowestOneBit(metricBucket - (thrBase ^ metricBucket));
            } else {
                metricThr -= metricBucket ^ Integer.lowestOneBit(metricThr);
            }

            // metricBucket is replaced, not updated: thrBase shifted left by the folded value's
            // low five bits.
            metricBucket = thrBase << (b & 0x1f);
            int mix = metricThr + (metricThr * metricBucket - (thrBase + thrBase));

            // The doubled product can wrap negative, so either branch can follow a large
            // metricBucket; for metricBucket = 0 the product is 0, which fails >= 15, and mix is
            // rebuilt instead.
            if ((metricBucket + metricBucket) * 39 >= 15) {
                thrBase ^= metricBucket * metricBucket;
            } else {
                mix ^= mix + thrBase;
            }

            // metricThr carries into the next element and into the final packing.
            metricThr = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (thrBase + mix);
        }

        // metricThr masked to 32 bits forms the low half; the mixed int shifted left 32 forms the
        // high half.
        return (long) (Integer.rotateLeft(metricThr, 17) - thrBase ^ metricBucket) << 32 ^ metricThr & 0xffffffffL;
    }

    /**
     * 정수 배열의 각 값을 상태와 섞어 새 배열로 돌려준다.
     */
    public int[] transformIntArray(int[] arr) {
        int bitCount = Integer.bitCount(this.seed);
        int meticBucket = 633495947;
        int cnt3 = bitCount ^ 0x25c2618b;

        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The value enters first through (meticBucket + v) * 191.
            int ll = (meticBucket + v) * 191 - (Integer.lowestOneBit(meticBucket) ^ meticBucket);
            int hh = 3;

            // Three passes; meticBucket changes before ll absorbs it in each pass.
            do {
                meticBucket -= this.seed + meticBucket;
                ll ^= (meticBucket + ll) * 135 ^ ((meticBucket | meticBucket) ^ meticBucket & 0x172);
            } while (--hh > 0);

            int mix = ll ^ ((cnt3 + ll) * 997 ^ ll + meticBucket);
            // Bit-reversing v moves its low bits to the top, so v enters at the other end of the
            // word as well.
            int t = cnt3 - (Integer.reverse(v) ^ mix);
            cnt3 = t + (this.seed + t) * 593;
            Integer.rotateRight(meticBucket, meticBucket & 0x1f);

            // Four passes, each shifting mix by cnt3's current low five bits, so the shift count
            // can differ from pass to pass.
            for (hh = 0; hh < 4; hh++) {
                cnt3 += mix << (cnt3 & 0x1f);
            }
            // Parses as (rotateLeft(meticBucket, 18) - cnt3) ^ mix.
            out[i] = Integer.rotateLeft(meticBucket, 18) - cnt3 ^ mix;
        }
        return out;
    }

    /**
     * 값을 섞은 뒤 선택정렬한다. descending이면 내림차순.
     */
    public int[] countOrdered(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int cnt3 = 633495862;
        int hh = reversed ^ 0x25c26136;

        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int bb = arr[i];

            int mix = cnt3 - Integer.rotateRight(cnt3, hh & 0x1f);
            // hh + hh * hh equals hh * (hh + 1), a product of consecutive integers, so hh is even
            // right after this line, wrapping included.
            hh += hh * hh;

            int excuteCnt = 2;
            do {
                // Two passes; the test compares (seed + state) * 29 with hh and picks whether mix
                // or state changes.
                if ((this.seed + state) * 29 != hh) {
                    mix ^= (mix + state) * 431 - (Integer.lowestOneBit(bb) ^ mix);
                } else {
                    state ^= mix + hh;
                }
            } while (--excuteCnt > 0);

            int rot;
            // A signed test on a possibly wrapped product, not a check on bb alone: hh = 2 and bb
            // = -1 give -2 < 2, true; hh = -2 and bb = 1 give -2 < -2, false.
            if (hh * bb < hh) {
                rot = Integer.rotateRight(mix, hh & 0x1f);
                hh ^= (hh + bb) * 291;
            } else {
                rot = mix + (state ^ bb);
            }

            int t = rot - ((bb | rot) ^ rot & 0x3a5 ^ rot >> (rot & 0x1f)) + (hh * hh + (state + hh) * 515);
            cnt3 = t ^ ((t | hh) ^ t & 0x287);

            // cnt3 and hh carry into the next element, so each output depends on earlier ones.
            out[i] = Integer.rotateLeft(cnt3, 29) - hh ^ state;
        }

        // Selection sort: each pass finds the smallest remaining entry, or the largest when
        // descending, in i..n-1 and swaps it into place. Ascending {4, 1, 3}: pass 0 swaps in 1 to
        // give {1, 4, 3}, pass 1 swaps in 3 to give {1, 3, 4}.
        for (int i = 0; i < n; i++) {
            int scramble = i;

            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[scramble] : out[j] < out[scramble]) {
                    scramble = j;
                }
            }
            // The swap also runs when scramble == i, which leaves the array unchanged.
            int cnt = out[i];
            out[i] = out[scramble];
            out[scramble] = cnt;
        }
        return out;
    }

    /**
     * 빈도 집계 (count + key) 스타일.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int bb = 633496353;
        int len = reversed ^ 0x25c26321;
        // At most 32 strings are counted; null or empty input gives an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int count = 1;

            int excuteCnt = 1;
            while (excuteCnt > 0) {
                bb -= this.seed * state - (state << (bb & 0x1f));
                state -= Integer.rotateRight(len, bb & 0x1f) ^ Integer.rotateRight(len, len & 0x1f);
                excuteCnt--;
            }

            len ^= Integer.reverseBytes(len) ^ state;
            excuteCnt = 2;
            while (excuteCnt > 0) {
                bb ^= Integer.rotateRight(state, state & 0x1f);
                excuteCnt--;
            }

            int sd = this.seed;
            state = (state ^ state - sd) - (len ^ len);
            bb ^= (Integer.lowestOneBit(sd) ^ bb) - (bb >> (bb & 0x1f));

            // Null entries count under an empty base key and other strings are trimmed, so " a"
            // and "a " share a base key.
            String key = s == null ? "" : s.trim();

            // The suffix is one or two lowercase hex digits for 0..31, "0" through "1f". It comes
            // from state that moves on every element, so equal strings at different positions may
            // land under different keys.
            key += Integer.toHexString((Integer.rotateLeft(bb, 30) ^ state ^ len) & 0x1f);
            // A repeated key raises its count by one, and LinkedHashMap keeps the key at the
            // position of its first occurrence. Every element adds exactly one, so the counts sum
            // to n.
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }

        return map;
    }

    /**
     * 정수 하나를 시드와 섞는다.
     */
    public int mixIntValue(int x) {
        int metricTwo = x ^ this.seed;

        // cnt3 starts from the popcount of x ^ seed only; metricTwo keeps all bits of x ^ seed.
        int cnt = Integer.bitCount(metricTwo);
        int len = 633496137;
        int cnt3 = cnt ^ 0x25c26249;

        int excuteCnt = 3;

        // Three passes; the signed test seed + cnt3 < len picks whether metricTwo or len changes.
        while (excuteCnt > 0) {
            if (this.seed + cnt3 < len) {
                metricTwo -= (cnt3 + len) * 599 ^ metricTwo >> (cnt3 & 0x1f);
            } else {
                len -= len - len - (cnt3 >> (len & 0x1f));
            }
            excuteCnt--;
        }

        int mixed;
        // Two low bits of highestOneBit(cnt3) ^ len choose the case; cases 2 and 3 share the
        // default.
        switch (3 & (Integer.highestOneBit(cnt3) ^ len)) {
            case 0:
                mixed = len + (len + cnt3);
                break;
            case 1:
                mixed = len ^ ((len + len) * 741 ^ (cnt3 + cnt3) * 499);
                break;
            default:
                mixed = len + (cnt3 - cnt3);
                break;
        }

        int rot = Integer.rotateLeft(mixed - (metricTwo - cnt3 ^ (mixed + cnt3) * 455), metricTwo & 0x1f);

        // Parses as (metricTwo + ((cnt3 >> s) + metricTwo * cnt3)) ^ (rotateLeft(rot, 2) + cnt3).
        return metricTwo + ((cnt3 >> (rot & 0x1f)) + metricTwo * cnt3) ^ Integer.rotateLeft(rot, 2) + cnt3;
    }

    /**
     * 문자열을 앞에서부터 읽어 주어진 시드와 함께 해시한다.
     */
    public int hashStringWithSeed(String s, int seed) {
        // The parameter seed shadows the field; both are xored here, so the field still affects
        // the result.
        int oldV = seed ^ this.seed;
        int cnt = Integer.bitCount(oldV);
        int metricThr = 633496168;
        int cnt3 = cnt ^ 0x25c26268;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, at most the first 64.
            char scramble = s.charAt(i);
            int t = oldV ^ cnt3 + oldV;

            // The shift can push bits into the sign position, so this is not a plain size
            // comparison between t and the character.
            if (t << (scramble & 0x1f) >= scramble) {
                int u = metricThr - (cnt3 << (t & 0x1f));
                metricThr = u - (u + u) * 671;
            } else {
                cnt3 = metricThr - cnt3;
            }

            // Parses as cnt3 ^ (((scramble + metricThr) * 657) - (metricThr >>> s)).
            int u = cnt3 ^ (scramble + metricThr) * 657 - (metricThr >>> (t & 0x1f));
            metricThr -= (Integer.lowestOneBit(t) ^ metricThr) + ((t | t) ^ t & 0x28d);
            cnt3 = u - (this.seed + metricThr) * 131;
            oldV = t + ((cnt3 | metricThr) ^ cnt3 & 0x18a);
        }
        // For an empty string the loop is skipped and the result comes from seed and the seed
        // argument alone.
        return Integer.rotateLeft(metricThr, 18) ^ oldV ^ cnt3;
    }

    /**
     * 해시가 target과 일치한 마지막 위치, 없으면 -1.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int last = -1;
        // target seeds len, so the per-element values depend on target too; the final test is not
        // a lookup of a target-independent hash.
        int len = this.seed ^ target;
        Integer.reverseBytes(len);
        // Only the first 32 positions can match.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bb = 633496122;

        for (int i = 0; i < n; i++) {
            int scramble = arr[i];
            int t = bb - (len - scramble + bb * bb);
            int x = (len + scramble) * 551;
            int acc = ((x | scramble) ^ x & 0x1f0) + (x - this.seed);
            // Parses as t ^ ((lowestOneBit(scramble) ^ t) + rotateRight(x, seed & 0x1f)).
            bb = t ^ (Integer.lowestOneBit(scramble) ^ t) + Integer.rotateRight(x, this.seed & 0x1f);

            // Two passes; the signed test x - seed >= excuteCnt decides whether x or acc is
            // updated.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                int sd = this.seed;
                if (x - sd >= excuteCnt) {
                    x ^= (bb + x) * 975 + (acc + scramble) * 85;
                } else {
                    acc += (sd | x) ^ x & 0x199 ^ (x ^ x);
                }
            }
            int mix = acc + ((bb ^ scramble) - (Integer.bitCount(bb) ^ bb));

            // bb * bb != scramble picks how bb and len move on; len in particular is rebuilt
            // differently in each branch.
            if (bb * bb != scramble) {
                int sd = this.seed;
                bb ^= mix - sd;
                len = x ^ (sd ^ x);
            } else {
                len = x + (mix + bb ^ Integer.rotateRight(bb, mix & 0x1f));
            }

            // A later match overwrites last, so the largest matching index among the first 32 is
            // returned; -1 when nothing matches, including null or empty arrays.
            if ((Integer.rotateLeft(bb, 9) ^ len ^ mix) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * 해시가 target과 일치한 첫 위치, 없으면 -1.
     */
    public int indexOfHash(int[] arr, int target) {
        int first = -1;
        // target seeds x and, through its bit reversal, len, so the values compared below depend
        // on target as well as the elements.
        int x = this.seed ^ target;
        int reversed = Integer.reverse(x);
        int bb = 633496074;
        int len = reversed ^ 0x25c2620a;

        // Only the first 32 positions are examined.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int scramble = arr[i];
            int shift = len & 0x1f;
            // Parses as (x * bb) ^ (x >>> shift).
            int mix = x * bb ^ x >>> shift;
            bb ^= (mix >> (bb & 0x1f)) + (Integer.highestOneBit(this.seed) ^ bb);
            x = mix + ((len + scramble) * 619 - (bb ^ scramble));

            // Two bits of the self-rotated x choose how len absorbs bb, x or the element.
            switch (Integer.rotateRight(x, x & 0x1f) & 3) {
                case 0:
                    len -= (bb + len) * 441 ^ len + len;
                    break;
                case 1:
                    len -= x ^ bb;
                    break;
                case 2:
                    len ^= bb >> shift;
                    break;
                default:
                    len ^= Integer.rotateLeft(len, scramble & 0x1f) ^ x + scramble;
                    break;
            }

            // Two passes, each subtracting len ^ excuteCnt, so the second pass uses len ^ 1.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                int t = x ^ x - this.seed;
                x = t + ((t ^ t) - (len ^ excuteCnt));
            }

            // Only the first match is kept, so the smallest matching index wins. The result is -1
            // when nothing matches or the array is null or empty.
            if (first < 0 && (Integer.rotateLeft(bb, 9) ^ x ^ len) == target) {
                first = i;
            }
        }
        return first;
    }

    /**
     * 배열을 뒤에서부터 읽어 13개 버킷으로 나눈다.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int ll = this.seed;
        int cnt = Integer.bitCount(ll);
        int cnt3 = 633496042;
        int bucketBase = cnt ^ 0x25c261ea;

        // At most 32 elements are grouped; null or empty input returns an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> M = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited last to first, so each list holds values in reverse input
            // order.
            int b = arr[n - 1 - i];
            int sd = this.seed;
            int lo;

            // The signed test on (ll + seed) * 199 picks whether cnt3 grows and how lo is built.
            if ((ll + sd) * 199 < bucketBase) {
                cnt3 += sd + cnt3 + (Integer.highestOneBit(bucketBase) ^ ll);
                lo = ll * bucketBase;
            } else {
                lo = ll - (Integer.rotateRight(bucketBase, sd & 0x1f) ^ ll * ll);
            }

            // Parses as cnt3 ^ (cnt3 + bucketBase + (bucketBase + b)).
            int mix = cnt3 ^ cnt3 + bucketBase + (bucketBase + b);

            // Four passes; each either changes mix or lo, depending on whether the rotated mix
            // equals bucketBase.
            for (int excuteCnt = 0; excuteCnt < 4; excuteCnt++) {
                if (Integer.rotateLeft(mix, this.seed & 0x1f) == bucketBase) {
                    mix ^= mix + lo;
                } else {
                    lo ^= lo + mix;
                }
            }
            int t = mix - ((bucketBase | b) ^ bucketBase & 0x314);
            cnt3 = t - (bucketBase - b - (t + b) * 377);

            ll = lo ^ this.seed + bucketBase + ((bucketBase | bucketBase) ^ bucketBase & 0xf0) ^ (Integer.bitCount(bucketBase) ^ cnt3) + bucketBase * cnt3;

            // The masked value is non-negative, so the key is 0..12. Example: -5 becomes
            // 2147483643, and since 2^31 leaves 11 modulo 13, the key is 11 - 5 = 6.
            int key = ((Integer.rotateLeft(cnt3, 13) - bucketBase ^ ll) & 0x7fffffff) % 13;

            List<Integer> list = M.get(key);
            if (list == null) {
                list = new ArrayList<>();
                M.put(key, list);
            }
            // The list stores b ^ bucketBase rather than b; lists appear only for keys that get at
            // least one value.
            list.add(b ^ bucketBase);
        }
        return M;
    }

    /**
     * 배열을 16개 버킷으로 나눈다.
     */
    public Map<Integer, List<Integer>> groupIntsHashed(int[] arr) {
        int cnt3 = this.seed;
        int reversed = Integer.reverseBytes(cnt3);
        int ll = 633496395;
        int lo = reversed ^ 0x25c2634b;

        // At most 32 elements are grouped; null or empty input returns an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int b = arr[i];

            int tmp = lo + Integer.rotateRight(lo, lo & 0x1f);

            int excuteCnt = 2;
            // The post-decrement loop runs twice and the body sees excuteCnt as 1 then 0, the
            // values compared in the test.
            while (excuteCnt-- > 0) {
                if (((cnt3 | ll) ^ cnt3 & 0x44) == excuteCnt) {
                    cnt3 ^= (cnt3 | cnt3) ^ cnt3 & 0x354;
                } else {
                    cnt3 += (cnt3 + cnt3) * 413;
                }
            }

            lo = tmp + (ll - ll);

            // Two passes; the signed test decides whether lo is rebuilt from cnt3 or ll from lo.
            for (excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                if ((Integer.highestOneBit(cnt3) ^ cnt3) < lo) {
                    lo = cnt3 + cnt3;
                } else {
                    ll = (lo + lo) * 225 ^ (Integer.lowestOneBit(lo) ^ lo);
                }
            }

            cnt3 ^= Integer.rotateRight(cnt3, lo & 0x1f) ^ (Integer.bitCount(cnt3) ^ lo);

            // The masked value is non-negative, so % 16 gives 0..15, the same as taking its low
            // four bits.
            int key = ((Integer.rotateLeft(ll, 27) ^ cnt3 ^ lo) & 0x7fffffff) % 16;

            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // Stores b ^ lo, with lo as of this iteration, in the bucket chosen above.
            list.add(b ^ lo);
        }
        return map;
    }

    /**
     * 2차원 배열(최대 16x16)을 행마다 뒤에서부터 읽어 long으로 접는다.
     */
    public long hashGrid(int[][] grid) {
        int metricA = this.seed;
        int bitCount = Integer.bitCount(metricA);
        int acc = 633496371;
        int metricB = bitCount ^ 0x25c26333;

        int cntX = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < cntX; r++) {
            int[] d = grid[r];

            if (d != null) {
                // Each non-null row gives at most 16 cells; null rows leave the state unchanged.
                int cntY = Math.min(d.length, 16);

                for (int c = 0; c < cntY; c++) {
                    // Cells are read from the last kept column down to 0, as in hashMatrix.
                    int v = grid[r][cntY - 1 - c];
                    int sd = this.seed;
                    metricA ^= metricB - sd;
                    int excuteCnt = 1;

                    // Parses as ((acc + metricB) * 169) & 3; cases 2 and 3 share the default.
                    switch ((acc + metricB) * 169 & 3) {
                        case 0:
                            metricB = metricB & 0x2ce ^ (metricB | metricA);
                            break;
                        case 1:
                            metricB = (metricB & 0x210 ^ (metricB | v)) - v * metricA;
                            break;
                        default:
                            metricA ^= metricA * metricB + (metricB ^ metricB);
                            break;
                    }

                    int t = metricB ^ (acc ^ acc);
                    acc += acc * metricA + (metricA >> (sd & 0x1f));
                    metricB = t - (t * acc - (t >> (acc & 0x1f)));

                    // The post-decrement test runs the body once, with excuteCnt equal to 0
                    // inside.
                    while (excuteCnt-- > 0) {
                        if (metricB * metricB > metricB) {
                            metricB ^= acc ^ metricB;
                        } else {
                            acc ^= (metricB ^ excuteCnt) + Integer.rotateLeft(metricA, acc & 0x1f);
                        }
                    }
                }
            }
        }

        // High half is the mixed int shifted left 32; low half is acc masked so a negative acc
        // does not flip the high bits.
        return (long) (Integer.rotateLeft(acc, 6) + metricB ^ metricA) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * 문자열 길이만큼 12칸 히스토그램을 채운다.
     */
    public int[] histogramChars(String s) {
        int cnt3 = this.seed;
        int metricBucket = Integer.bitCount(cnt3) ^ 0x25c2628d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Always 12 cells; an empty or null string returns 12 zeros.
        int[] tmp = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int t = cnt3 + (Integer.bitCount(metricBucket) ^ metricBucket);

            // Four passes, each subtracting a term built from t and the top set bit of seed.
            for (int excuteCnt = 0; excuteCnt < 4; excuteCnt++) {
                metricBucket -= t - t ^ (Integer.highestOneBit(this.seed) ^ t);
            }
            // The unsigned shift brings metricBucket's top 19 bits down without sign extension.
            cnt3 = t + (metricBucket >>> 13) - this.seed * 633496205;

            // The index is the masked value mod 12, so 0..11, and each step adds (metricBucket &
            // 3) + 1, between 1 and 4, so the cells total between n and 4n.
            tmp[((Integer.rotateLeft(633496205, 27) + metricBucket ^ cnt3) & 0x7fffffff) % 12] += (metricBucket & 3) + 1;
        }
        return tmp;
    }

    /**
     * 문자열의 문자들로 13칸 히스토그램을 채운다.
     */
    public int[] histogramString(String s) {
        int skLong = this.seed;
        int reversed = Integer.reverse(skLong);
        int isLong = 633495938;
        int skInt = reversed ^ 0x25c26182;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Thirteen cells starting at zero; null or empty input returns all zeros.
        int[] tmp = new int[13];
        for (int i = 0; i < n; i++) {
            // The character is subtracted from twice skInt, then skLong and skInt advance from the
            // result.
            int ol = skInt + (skInt - s.charAt(i));
            skLong -= (isLong + ol) * 763;
            skInt = ol - (skLong ^ skLong);

            // Three passes; the test compares a rotation of isLong with the pass number.
            for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
                if (Integer.rotateRight(isLong, skInt & 0x1f) != excuteCnt) {
                    isLong += skInt * isLong - (this.seed + skInt);
                } else {
                    isLong -= skInt * skInt;
                }
            }

            // Masking off the sign bit keeps the index for the next line in 0..12.
            int bb = (Integer.rotateLeft(isLong, 9) - skInt ^ skLong) & 0x7fffffff;
            // Each character adds 1 to 4, so for n characters the cells total between n and 4n.
            tmp[bb % 13] += (skInt & 3) + 1;
        }
        return tmp;
    }

    /**
     * 배열을 5개 버킷으로 나눈다.
     */
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int ll = this.seed;
        int reversed = Integer.reverseBytes(ll);
        int lo = 633495855;
        int cnt = reversed ^ 0x25c2612f;
        // At most 32 elements are grouped; null or empty input returns an empty map.
        int isize = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> M = new LinkedHashMap<>();
        for (int i = 0; i < isize; ++i) {
            int value = arr[i];

            // The value's low five bits shift the combined rotations left, dropping that many top
            // bits before the xor with lo and the lowest set bit of ll.
            int x = (Integer.rotateLeft(cnt, this.seed & 0x1f) ^ Integer.rotateLeft(lo, lo & 0x1f)) << (value & 0x1f)
                    ^ (lo ^ Integer.lowestOneBit(ll));
            cnt = x - value;
            lo = (x & 0xe9 ^ (x | x)) + (this.seed + cnt) * 103;

            int excuteCnt = 3;
            while (excuteCnt-- > 0) {
                // For excuteCnt 0 this is cnt < 0; for 1 and 2 it is also true when cnt +
                // excuteCnt wraps, e.g. cnt = 2147483647 plus 1 gives -2147483648 < 1.
                if (cnt + excuteCnt < excuteCnt) {
                    lo ^= cnt * lo ^ (lo + value) * 7;
                } else {
                    cnt -= ((ll | cnt) ^ ll & 0x204) - cnt * excuteCnt;
                }
            }

            // Masked, non-negative value mod 5, so keys are 0..4.
            int key = ((Integer.rotateLeft(lo, 3) + cnt ^ ll) & 0x7fffffff) % 5;

            List<Integer> list = M.get(key);
            if (list == null) {
                list = new ArrayList<>();
                M.put(key, list);
            }
            // Stores value ^ cnt with cnt as left after the loop above.
            list.add(value ^ cnt);
        }
        return M;
    }

    /**
     * 두 입력에서 유도한 양수의 최대공약수를 구해 해시와 섞는다.
     */
    public long euclidHash(int a, int b) {
        int[] d = new int[2];
        // a, b and seed are combined by xor, so this part is symmetric in a and b.
        int mm = a ^ b ^ this.seed;
        Integer.reverse(mm);

        // Parses as (mm >> (seed & 0x1f)) ^ rotateRight(mm, 27).
        int m = mm >> (this.seed & 0x1f) ^ Integer.rotateRight(mm, 27);

        d[0] = m + mm;
        d[1] = mm ^ mm;
        // Two passes over d[0] and d[1], each rebuilding mm from m and that slot.
        for (int x = 0; x < 2; x++) {
            mm = Integer.rotateRight(m, mm & 0x1f) - (d[x] + m) * 137;
        }
        int hh = mm + ((this.seed + mm) * 533 + (m ^ m));
        int lh = m << (m & 0x1f);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648; adding (hh &
        // 0xff) + 1 makes x and y at least 1 and at most 2^31 + 256.
        long x = Math.abs((long) a) + (hh & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;

        // Euclid's algorithm on x and y. Trace x = 12, y = 18: (18, 12), then (12, 6), then (6,
        // 0); the next pass finds x == 0 and returns prev = 6 mixed with the hash terms.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mix
                // sets all high bits of the result.
                return prev ^ (hh ^ Integer.rotateLeft(m, 4) - lh);
            }
            y = prev % x;
        }
    }

    /**
     * long 배열을 뒤에서부터 읽어 하나의 long으로 접는다.
     */
    public long foldLongArray(long[] arr) {
        int v = this.seed;
        int reversed = Integer.reverseBytes(v);
        int m = 633496188;
        int rn = reversed ^ 0x25c2627c;

        // At most 32 longs are folded, read from the last one back.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            // Folds high into low half: 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (x ^ x >>> 32);
            int shift = m & 0x1f;

            // Parses as rn += (rn >> (folded & 0x1f)) ^ rotateRight(m, shift).
            rn += rn >> (folded & 0x1f) ^ Integer.rotateRight(m, shift);
            Integer.lowestOneBit(folded);
            // v is rebuilt each element from seed and m, and the last value of v goes into the
            // final packing.
            v = (this.seed + m) * 591;
            m ^= (v >> shift) - (Integer.reverseBytes(v) ^ rn);

            int rr = 0;
            // The loop body runs once per element.
            while (rr < 1) {
                if ((this.seed ^ m) == v) {
                    m = (v ^ folded) + ((rn | v) ^ rn & 0x31f);
                } else {
                    m ^= (v + v) * 647;
                }
                rr++;
            }
        }
        // High half is the mixed int shifted left 32; low half is m masked to 32 bits.
        return (long) (Integer.rotateLeft(m, 21) - rn ^ v) << 32 ^ m & 0xffffffffL;
    }

    /**
     * 정수 배열의 각 값을 상태와 섞어 새 배열로 돌려준다.
     */
    public int[] mixIntArray(int[] arr) {
        int state = this.seed;
        int temp = Integer.reverseBytes(state) ^ 0x25c2628a;
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] R = new int[n];

        for (int i = 0; i < n; i++) {
            int a = arr[i];
            // Wraparound matters: state = 5 and a = Integer.MAX_VALUE give a negative sum, so the
            // test is true even though state is positive.
            if (state + a <= a) {
                int sd = this.seed;
                int part = temp + ((state >> 10) + temp * sd);
                temp = part - (Integer.highestOneBit(sd) ^ 0x25c2628a ^ this.seed * part);
            } else {
                state = 633496202 * temp + (a + temp);
            }

            int excuteCnt = 4;
            // The do-while runs four times; the test on (state + temp) * 139 picks how temp
            // changes.
            do {
                if ((state + temp) * 139 != 24) {
                    temp ^= Integer.reverseBytes(temp) ^ state;
                } else {
                    temp = state - this.seed - temp * temp;
                }
            } while (--excuteCnt > 0);

            int hh = state - (this.seed + state) * 303;
            temp = temp + 633496202 + ((hh | 0x25c2628a) ^ hh & 0x392);
            // Parses as state = hh ^ (temp - hh); state and temp carry into the next element.
            state = hh ^ temp - hh;

            // The fixed rotated constant is xored with state and temp for each output.
            R[i] = Integer.rotateLeft(633496202, 29) ^ state ^ temp;
        }
        return R;
    }

    /**
     * 문자열을 뒤에서부터 읽어 같은 길이의 출력 문자열(0x20~0x5f)을 만든다.
     */
    public String scrambleString(String s) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int gg = 633496352;
        int ll = reversed ^ 0x25c26320;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are used, so the output length is min(s.length(), 64); null gives
        // an empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read last to first, so output character i comes from input character
            // n - 1 - i.
            char c = s.charAt(n - 1 - i);
            a += ll;
            switch (a - a & 3) {
                case 0:
                    a += (this.seed ^ ll) - ((gg | ll) ^ ll & 0x3da);
                    break;
                case 1:
                    Integer.rotateRight(a, gg & 0x1f);
                    break;
                case 2:
                    a ^= (ll + a) * 933;
                    break;
                default:
                    ll = Integer.rotateLeft(gg, ll & 0x1f) - (ll ^ Integer.bitCount(ll));
                    break;
            }
            // The character enters the state here as the rotation amount c & 0x1f.
            gg = Integer.rotateLeft(ll, c & 0x1f);
            ll = ll + ((Integer.reverseBytes(gg) ^ gg) - Integer.rotateRight(a, gg & 0x1f))
                    ^ (Integer.bitCount(a) ^ gg) + (gg >>> (a & 0x1f));

            int rr = 4;
            // Four passes; rr goes 3, 2, 1, 0 inside the body.
            while (rr-- > 0) {
                if (gg + gg >= gg) {
                    ll += ll ^ ll;
                } else {
                    ll -= (gg | rr) ^ gg & 3;
                }
            }
            // The six kept bits give 0..63, and adding 32 maps them to ' ' (0x20) through '_'
            // (0x5f), so 0 becomes a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(gg, 7) ^ a ^ ll) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 누적 해시 (xor 누적).
     */
    public long[] cumulativeLongs(int[] arr) {
        int md = this.seed;
        int reversed = Integer.reverse(md);
        int lo = 633496376;
        int lh = reversed ^ 0x25c26338;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // longRes is an xor accumulator, so R[i] is the xor of the terms for indices 0 through i,
        // and term i is R[i] ^ R[i - 1].
        long longRes = 0L;
        long[] R = new long[n];
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            int m = lo * lh - (lh ^ Integer.bitCount(lo));
            if (lo * lo != lo) {
                lo = m * m ^ lo ^ (Integer.reverseBytes(m) ^ m);
            } else {
                m += lo + md;
            }
            // The input enters lh as m * b plus md - b, and lh then sets md by rotating itself by
            // its own low five bits.
            lh = m * b + (md - b);
            md = Integer.rotateLeft(lh, lh & 0x1f);

            // High half from the rotated lo, md and lh; low half is lo masked so it does not
            // sign-extend.
            longRes ^= (long) (Integer.rotateLeft(lo, 24) ^ md ^ lh) << 32 ^ lo & 0xffffffffL;

            R[i] = longRes;
        }
        return R;
    }

    /**
     * 문자열을 앞에서부터 읽어 같은 길이의 출력 문자열(0x20~0x5f)을 만든다.
     */
    public String transformText(String s) {
        int md = this.seed;
        int lo = 0x25c26088 ^ Integer.reverse(md);
        if (s == null) {
            s = "";
        }
        // At most 64 characters are used, so the output length is min(s.length(), 64); null gives
        // an empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read front to back, unlike scrambleString.
            char c = s.charAt(i);
            int b = Integer.lowestOneBit(lo) ^ md ^ lo * lo;
            md -= ((lo | c) ^ lo & 0x52) - (md ^ b);

            int rr = 4;
            // Four passes; the test compares a masked mix of lo and md with b.
            while (rr > 0) {
                if (((lo | md) ^ lo & 0x156) != b) {
                    md = (Integer.highestOneBit(md) ^ b) + (b ^ lo);
                } else {
                    b ^= b - b ^ md - this.seed;
                }
                rr--;
            }

            // The character's low five bits set how far b is shifted before it is subtracted.
            int t = lo - (md << (md & 0x1f)) - (b >> (c & 0x1f));
            lo = t + (Integer.reverse(t) ^ b);

            // Six bits plus 32 give a character from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(b, 4) ^ md ^ lo) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * 문자열을 뒤에서부터 읽어 주어진 시작값과 함께 해시한다.
     */
    public int hashStringReverse(String s, int start) {
        // start is xored with seed, and only the popcount of that value seeds ll; mix keeps all of
        // its bits.
        int mix = start ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int hh = 633496292;
        int ll = bitCount ^ 0x25c262e4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read last to first, at most the first 64.
            char c = s.charAt(n - 1 - i);
            int t = mix + ((ll | hh) ^ ll & 0x141);
            int u = hh ^ ll - c - ((ll | c) ^ ll & 0x3a4);
            int w = u | ll;
            int mm = u ^ (u & 0x2f2 ^ w) - (w ^ u & 0x12);
            // The char is widened to int before Integer.reverseBytes, so 'A' (0x41) becomes
            // 0x41000000.
            mix = t - ((Integer.reverseBytes(c) ^ t) + t * mm);
            ll ^= Integer.highestOneBit(ll) ^ mm;
            int sd = this.seed;
            int rr;
            // Signed test; xoring seed into mix and comparing with mix decides whether mm is
            // shifted up and how rr is formed.
            if ((mix ^ sd) < mix) {
                mm += mm << (sd & 0x1f);
                rr = c ^ ll;
            } else {
                rr = mm - mix;
            }
            hh = mm - rr;
        }

        // For an empty string the result depends only on start and seed.
        return Integer.rotateLeft(hh, 24) ^ mix ^ ll;
    }

    /**
     * 값을 섞은 뒤 선택정렬한다. descending이면 내림차순.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int mt = this.seed;
        int lh = 0x25c2611f ^ Integer.reverseBytes(mt);

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int k = 4;
            while (--k > 0) {
            }

            // Three passes, each adding a term built from mt, seed and lh.
            for (int h = 0; h < 3; h++) {
                int sd = this.seed;
                mt += ((mt | sd) ^ mt & 0x1a) + (sd + lh) * 993;
            }

            int sd = this.seed;
            int m = (lh + sd | mt) ^ mt & 0x3ae;
            lh = lh - ((sd ^ m) + (m ^ v)) - (Integer.highestOneBit(m) ^ mt);
            // The input enters mt as v * lh, and mt and lh carry into the next element.
            mt ^= v * lh + m * lh;

            out[i] = Integer.rotateLeft(m, 25) ^ mt ^ lh;
        }

        // Selection sort: each pass moves the smallest remaining entry, or the largest when
        // descending, to index i, using at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[k] : out[j] < out[k]) {
                    k = j;
                }
            }
            int h = out[i];
            out[i] = out[k];
            out[k] = h;
        }
        return out;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] rotateDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int lo = 633495723;
        int md = reversed ^ 0x25c260ab;

        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] R = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = lo - md * state;

            // Clearing the lowest set bit of t and comparing signed with md decides whether t or
            // md changes.
            if ((Integer.lowestOneBit(t) ^ t) < md) {
                t += md + md;
            } else {
                md -= t >>> (state & 0x1f);
            }

            int sum = state + t;
            int sd = this.seed;
            lo = t + ((sum ^ sd) - (md >> (md & 0x1f)));
            // state advances by t and seed each element.
            state = sum + sd;

            // The loop state never reads arr[i], so the i-th factor depends only on seed and
            // position; it lies between 1 / (|md| + 1) and 128 / (|md| + 1) and is positive.
            R[i] = arr[i] * (((Integer.rotateLeft(lo, 20) + md ^ state) & 0x7f) + 1.0) / (Math.abs((double) md) + 1.0);
        }

        return R;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] mixDoubleList(double[] arr) {
        int md = this.seed;
        int reversed = Integer.reverseBytes(md);
        int lh = 633495751;
        int b = reversed ^ 0x25c260c7;
        // Output length equals min(arr.length, 32), or 0 for null.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] R = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = Integer.reverseBytes(b) ^ lh;
            int sd = this.seed;
            // The two masked terms are subtracted from the xor of b's update, since - binds
            // tighter than ^.
            b = b - (t - (md + sd)) ^ ((md | sd) ^ md & 0x17c) - ((lh | lh) ^ lh & 0x381);
            lh -= b * lh;

            // Signed test b + seed > lh picks whether md is rebuilt or b adjusted.
            if (b + sd > lh) {
                int x = md - (md ^ sd);
                int doubled = x + x;
                md = x ^ doubled + doubled * 963;
            } else {
                b -= ((b | lh) ^ b & 0x26a) - md * md;
            }

            // Factor (k + 1) / (|b| + 1) with k in 0..127; it is positive, so signs survive, and
            // like rotateDoubles it never reads the input bits.
            R[i] = arr[i] * (((Integer.rotateLeft(lh, 22) + b ^ md) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return R;
    }

    /**
     * 정수 하나를 시드와 섞는다.
     */
    public int scrambleInt(int a) {
        int mix = this.seed ^ a;
        // The byte-reversed mix of seed and a seeds lh.
        int lh = Integer.reverseBytes(mix) ^ 0x25c26113;
        int m = mix + ((lh | 0x25c26113) ^ lh & 0x362);
        int sd = this.seed;
        // Parses as (lh + ((m + lh) * 347 - masked term)) ^ ((m << (seed & 0x1f)) - 1266991654).
        int cnt = lh + ((m + lh) * 347 - ((lh | sd) ^ lh & 0x68)) ^ (m << (sd & 0x1f)) - 1266991654;
        // a's low five bits set the rotation of m, so a enters again beyond the initial xor.
        int bb = m - (Integer.rotateRight(m, a & 0x1f) ^ 633495827 * cnt);

        for (int excuteCnt = 0; excuteCnt < 3; excuteCnt++) {
            cnt ^= Integer.bitCount(this.seed) ^ bb;
        }
        // Parses as bb ^ (rotateLeft(633495827, 5) - (((a | cnt) ^ (cnt & 0x2c7)) ^ cnt)).
        return bb ^ Integer.rotateLeft(633495827, 5) - ((a | cnt) ^ cnt & 0x2c7 ^ cnt);
    }

    /**
     * 각 키 앞에 prefix, 뒤에 해시 16진수를 붙인 새 맵을 만든다.
     */
    public Map<String, String> saltKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 633496480;
        int cur = reversed ^ 0x25c263a0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mix = acc ^ (acc - acc ^ acc + cur);
            int sd = this.seed;
            // The key's String hashCode enters as code * cur, and cur and acc carry into the next
            // entry, so suffixes depend on the input map's iteration order.
            int hash = code * cur + mix * sd;
            int hh = cur ^ Integer.highestOneBit(sd);
            Integer.highestOneBit(mix);
            // Two passes subtracting a masked form of hash from hh.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                hh -= ((hash | hash) ^ hash & 0x1bc) - (hh ^ hh);
            }
            int mm = hh ^ (hh + hh) * 495;
            cur = mm + (mix >> (mm & 0x1f));
            acc = mix ^ cur;
            // Integer.toHexString prints the int unsigned in 1 to 8 lowercase digits, e.g. 0 as
            // "0" and -1 as "ffffffff". If two entries produce the same output key, the later
            // value replaces the earlier one at the earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + cur ^ hash),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 각 키 앞에 prefix, 뒤에 해시 16진수를 붙인 새 맵을 만든다.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 633495942;
        int cur = reversed ^ 0x25c26186;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mix = (acc | cur) ^ cur & 0x21d;
            cur -= (Integer.highestOneBit(this.seed) ^ cur) + ((cur | cur) ^ cur & 0x2a4);
            int hh = state ^ this.seed * cur;
            // Two passes; an unsigned shift of hh compared signed with hh decides whether mix or
            // hh changes.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                if (hh >>> (mix & 0x1f) >= hh) {
                    mix = (mix ^ Integer.highestOneBit(hh)) + hh * hh;
                } else {
                    hh ^= Integer.rotateLeft(cur, cur & 0x1f) - (Integer.lowestOneBit(this.seed) ^ mix);
                }
            }
            state = hh ^ ((mix | cur) ^ mix & 0x2a6) + Integer.rotateLeft(mix, hh & 0x1f);
            // Two bits of bitCount(cur) ^ state choose which of cur, mix or state takes the extra
            // update.
            switch ((Integer.bitCount(cur) ^ state) & 3) {
                case 0:
                    cur ^= mix >>> (mix & 0x1f) ^ state * state;
                    break;
                case 1:
                    mix += (code | state) ^ state & 0x69;
                    break;
                case 2:
                    cur ^= (this.seed + state) * 639;
                    break;
                default:
                    state -= (mix + cur) * 923;
                    break;
            }
            acc = mix ^ Integer.reverse(cur);
            // Suffix is the rotated acc xored with state and cur, printed as unsigned hex; state
            // and cur carry to the next entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 누적 해시.
     */
    public long[] accumulateHashes(int[] arr) {
        int reversed = Integer.reverseBytes(this.seed);
        int hh = 633496241;
        int ll = reversed ^ 0x25c262b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a running sum, so out[i] is the sum of the terms for indices 0 through i,
        // wrapping modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mm = ll * hh;
            // v enters both arithmetically through mm + v and through its lowest set bit.
            ll += hh ^ (hh ^ hh) + (mm + v) ^ Integer.lowestOneBit(v);
            int excuteCnt = 1;
            // The loop body runs once per element.
            while (excuteCnt > 0) {
                int t = ll ^ ll + ll - (Integer.reverse(this.seed) ^ mm);
                ll = t ^ mm - t;
                excuteCnt--;
            }
            hh = ll * mm ^ Integer.rotateLeft(ll, ll & 0x1f);
            // Each term packs the mixed int in the high half and hh masked to 32 bits in the low
            // half before being added.
            acc += (long) (Integer.rotateLeft(hh, 23) + ll ^ mm) << 32 ^ hh & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 정수 하나를 시드와 섞는다.
     */
    public int mixIntBits(int x) {
        int mix = this.seed ^ x;
        int base = Integer.reverse(mix) ^ 0x25c26153;
        int hh = 633495891 - (mix - mix ^ mix * 633495891);
        int excuteCnt = 3;
        // Three passes; the signed test compares the xor of hh and its bit reversal with hh.
        while (excuteCnt > 0) {
            if ((Integer.reverse(hh) ^ hh) < hh) {
                hh ^= (base + mix) * 781;
            } else {
                mix ^= base - base - (hh >> (hh & 0x1f));
            }
            excuteCnt--;
        }
        int lo = hh - (mix + x) * 411;
        int shifted = mix << (mix & 0x1f);
        int mm = ((shifted | x) ^ shifted & 0x13b) - ((shifted | lo) ^ lo & 0x2d5);
        // Signed test on a sum that can wrap, so a large positive base + mm can fall to the else
        // branch.
        if (base + mm > 24) {
            mm -= lo * lo - (x ^ mm);
        } else {
            lo = base - base - (lo + mm);
        }
        int t = base + (lo >> (lo & 0x1f));
        // Parses as (rotateLeft(lo, 5) - t) ^ mm.
        return Integer.rotateLeft(lo, 5) - t ^ mm;
    }

    /**
     * 실수 배열의 각 값에 시드로 섞은 배율을 곱한다.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hh = 633496157;
        int ll = reversed ^ 0x25c2625d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int lo = state - ((ll | state) ^ ll & 0x284 ^ hh >> (ll & 0x1f));
            hh += ll - bits - (lo + bits);
            int mm = lo + (Integer.reverseBytes(this.seed) ^ ll);
            // Two passes adding a masked form of hh and the self-shifted mm.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                hh += ((ll | hh) ^ ll & 0x2f0) + (mm >>> (mm & 0x1f));
            }
            // Shifting hh by mm's low five bits can change its sign, so the branch is a signed
            // comparison and not a size test.
            if (hh << (mm & 0x1f) < mm) {
                int t = Integer.bitCount(this.seed) ^ hh;
                int sd = this.seed;
                mm -= t + mm * sd;
                ll += sd * hh;
            } else {
                hh -= mm * hh;
            }
            // The input bits enter state again through their highest set bit.
            state = mm - ((Integer.highestOneBit(bits) ^ hh) - (ll + ll) * 303);
            ll = Integer.rotateLeft(ll, hh & 0x1f) ^ hh - hh;
            // Factor (k + 1) / (|ll| + 1) with k in 0..127; it is positive, so each input keeps
            // its sign.
            out[i] = values[i] * (((Integer.rotateLeft(hh, 25) - ll ^ state) & 0x7f) + 1.0) / (Math.abs((double) ll) + 1.0);
        }
        return out;
    }

    /**
     * 최대 64개의 long 값을 만든다.
     */
    public List<Long> buildLongs(int n) {
        int mix = this.seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int hh = 633495848;
        int ll = bitCount ^ 0x25c26128;
        List<Long> R = new ArrayList<>();
        // count is n clamped to 0..64: negative n gives an empty list, n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int A = count - 1 - k;
            mix -= ll - A;
            int excuteCnt = 4;
            // The do-while runs four times before the counter reaches 0.
            do {
                if (ll << (hh & 0x1f) > ll) {
                    hh -= hh;
                } else {
                    mix += hh - ll + (this.seed + hh);
                }
            } while (--excuteCnt > 0);
            int sd = this.seed;
            int t = ll - ((hh + sd) * 901 + (hh + ll));
            // Parses as ((hh | A) ^ (hh & 0x3b1)) < 26, a signed test, so any negative value takes
            // the first branch.
            if (((hh | A) ^ hh & 0x3b1) < 26) {
                t = ((mix | sd) ^ mix & 0x3cc) - (Integer.lowestOneBit(sd) ^ mix);
                hh = Integer.rotateRight(t, A & 0x1f);
            } else {
                mix -= mix - hh + (A ^ mix);
            }
            int u = t - Integer.rotateLeft(t, hh & 0x1f);
            ll = u - ((hh << (mix & 0x1f)) + (hh - u));
            // High half from the rotated hh, mix and ll; low half is hh masked to 32 bits.
            R.add((long) (Integer.rotateLeft(hh, 5) ^ mix ^ ll) << 32 ^ hh & 0xffffffffL);
        }
        return R;
    }

    /**
     * 각 키 앞에 prefix, 뒤에 해시 16진수를 붙인 새 맵을 만든다.
     */
    public Map<String, String> signKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 633495735;
        int cur = bitCount ^ 0x25c260b7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Two bits of state rotated by its own low five bits choose the update; the default
            // case folds in the reversed key hash.
            switch (Integer.rotateRight(state, state & 0x1f) & 3) {
                case 0:
                    acc ^= state - state;
                    break;
                case 1:
                    state += cur * cur;
                    break;
                case 2:
                    acc = acc ^ acc ^ (this.seed ^ state);
                    break;
                default:
                    state -= (state + state) * 683 - (Integer.reverse(code) ^ acc);
                    break;
            }
            int t = cur + (((cur | acc) ^ cur & 0xeb) - acc * state);
            int u = t + ((state | t) ^ state & 0x3d6);
            // The key's hash code enters state here as well, after u is shifted by acc's low five
            // bits.
            state ^= (u << (acc & 0x1f)) - (u - code);
            cur = u + (acc + state ^ (this.seed ^ u));
            // Suffix is rotateLeft(acc, 27) ^ state ^ cur in unsigned hex; a repeated output key
            // keeps the latest value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 최대 64개의 long 값을 만든다.
     */
    public List<Long> deriveLongs(int n) {
        int mix = this.seed ^ n;
        int reversed = Integer.reverse(mix);
        int hh = 633495682;
        int ll = reversed ^ 0x25c26082;
        List<Long> R = new ArrayList<>();
        // count is n clamped to 0..64; n also seeds mix and ll, so different n give different
        // starting state.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            hh += (hh | hh) ^ hh & 0x3af ^ (mix + ll) * 755;
            int shift = hh & 0x1f;
            // Signed test between the self-rotated hh and ll decides whether hh is rebuilt or mix
            // absorbs a shift of hh.
            if (Integer.rotateRight(hh, shift) <= ll) {
                int t = (hh | ll) ^ ll & 0x299;
                hh = t - ((t >>> (t & 0x1f)) - (mix + mix) * 595);
            } else {
                mix += hh >> shift;
            }
            int sd = this.seed;
            ll ^= Integer.bitCount(sd) ^ hh ^ (mix + sd) * 925;
            // Two passes updating ll and mix in turn; the second pass subtracts 1 more from mix.
            for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                ll += mix + ll ^ mix + mix;
                mix += mix - excuteCnt - ((ll | hh) ^ ll & 0x1d5);
            }
            mix = (hh ^ ll) - ll * ll;
            // High half from the rotated hh, mix and ll; low half is hh masked to 32 bits.
            R.add((long) (Integer.rotateLeft(hh, 6) ^ mix ^ ll) << 32 ^ hh & 0xffffffffL);
        }
        return R;
    }

    /**
     * 각 키 앞에 prefix, 뒤에 해시 16진수를 붙인 새 맵을 만든다.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 633495869;
        int cur = reversed ^ 0x25c2613d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mix;
            // In 32-bit arithmetic state * state == state holds only for state 0 or 1, since state
            // * (state - 1) must be a multiple of 2^32 and only one factor can be even.
            if (state * state == state) {
                int sd = this.seed;
                cur = (acc << (sd & 0x1f)) - (state - sd);
                mix = state - (state + state) * 431;
            } else {
                mix = state + (acc - cur + (state + code) * 9);
            }
            int t = (cur | acc) ^ acc & 0xed;
            cur = t - (Integer.reverse(acc) ^ t);
            int u = acc - Integer.rotateRight(mix, mix & 0x1f);
            state = mix + (Integer.rotateLeft(cur, u & 0x1f) + (u - cur));
            // The key's hash code is subtracted into acc, which carries into the next entry and
            // the suffix.
            acc = u - code;
            int excuteCnt = 2;
            // Two passes; cur - seed < cur picks whether state or acc changes.
            do {
                int sd = this.seed;
                if (cur - sd < cur) {
                    state -= (cur + state) * 741 + sd * acc;
                } else {
                    acc += Integer.rotateRight(acc, state & 0x1f);
                }
            } while (--excuteCnt > 0);
            // Suffix is (rotateLeft(acc, 12) + cur) ^ state in unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + cur ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 2차원 배열(최대 16x16)을 앞에서부터 읽어 long으로 접는다.
     */
    public long hashCells(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 633496517;
        int cur = reversed ^ 0x25c263c5;
        // At most 16 rows are read; null rows are skipped, and each row contributes at most its
        // first 16 cells.
        int cntRow = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < cntRow; r++) {
            int[] d = grid[r];
            if (d != null) {
                int cntCol = Math.min(d.length, 16);
                for (int c = 0; c < cntCol; c++) {
                    // Cells are read front to back within each row.
                    int v = grid[r][c];
                    int t = acc + (Integer.rotateRight(acc, state & 0x1f) - (acc - acc));
                    // Two passes rebuilding state from seed and cur.
                    for (int excuteCnt = 0; excuteCnt < 2; excuteCnt++) {
                        state = state ^ state ^ ((this.seed | cur) ^ cur & 0x19d);
                    }
                    int u = t - (cur - this.seed);
                    cur ^= u ^ cur;
                    acc = u ^ (state + u) * 527;
                }
            }
        }
        // High half is the mixed int shifted left 32; low half is acc masked so a negative acc
        // does not flip the high bits.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ cur) << 32 ^ acc & 0xffffffffL;
    }
}
