/*
 * Holds a set of independent integer mixing routines, all keyed by the salt field. Each method
 * seeds local accumulators from salt, and sometimes from an argument, then walks a capped slice of
 * its input. The caps are 32 array elements, 64 characters, or 16 by 16 matrix cells. For each
 * element it updates the accumulators with wrapping int arithmetic, rotations and shifts, and
 * turns the final state into bucket counts, map keys, derived arrays, packed longs, scaled doubles
 * or strings of printable characters. No method writes a field, so results depend only on the
 * inputs and the current salt, except mixWithHasher, which first passes its input through
 * IntMixer2.
 */
package hashing15;

import app.hash52.IntMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher2{
/**
 * Public and mutable, and read at every use inside each method, so reassigning it changes every
 * later result.
 */
public int salt=12124;
/**
 * Set once by the constructor and final thereafter.
 */
public final long seedKey;

public Hasher2(){
seedKey=388983430L;
}

/**
 * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from the
 * running mix. The same string can therefore fall under several keys. A null array yields an empty
 * map, and the LinkedHashMap keeps keys in first-seen order.
 */
public Map<String,Integer> countStringsSeeded(String[] arr){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388984080;
int h1=bitCount^0x172f6d10;
// Caps the work at 32 elements; a null array means no iterations.
int n=arr==null?0:Math.min(arr.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=arr[i];
// A null element contributes hash 0 and later the empty string as its key text.
int hc=s==null?0:s.hashCode();
int t=(state+h)*315-h*h+h;
int round=4;
do{
// Minus binds tighter than XOR, so this is (h1-t) ^ (reverse(t) ^ h1); the do-while runs four
// times.
state=h1-t^(Integer.reverse(t)^h1);
t^=h1*h1+(h1-salt);
}while(--round>0);
// state^state is zero, so h becomes ((h1|state) ^ (h1&0x294)) + t.
h=(state^state)+((h1|state)^h1&0x294)+t;
// Only the low five bits of the string hash choose the shift, so it ranges 0..31.
h1^=h<<(hc&0x1f);
// Masking to 0x1f gives a tag of 0..31, written as one or two lowercase hex digits. For example, "
// ab " with tag 26 gives key "ab1a".
String key=(s==null?"":s.trim())+Integer.toHexString((Integer.rotateLeft(h,5)-h1^state)&0x1f);
Integer e=m.get(key);
// Missing keys start at 1, and existing keys are incremented.
m.put(key,e==null?1:e+1);
}
return m;
}

/**
 * Uses the same key scheme as countStringsSeeded with a different mix: trimmed text plus a 0..31
 * hex tag, at most 32 elements, in insertion order.
 */
public Map<String,Integer> countStringsHex(String[] arr){
int state=salt;
Integer.bitCount(state);
int n=arr==null?0:Math.min(arr.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
int h=388983844;
for(int i=0;i<n;i++){
String s=arr[i];
int hc=s==null?0:s.hashCode();
int t=salt^h;
state-=Integer.rotateLeft(state,t&0x1f)-(state+t);
// (state|state) is state, and state ^ (state&0x17c) clears those bits. The test is therefore true
// exactly when state has any bit of 0x17c set.
if(((state|state)^state&0x17c)!=state){
h+=(h+state)*847-(h+t);
state^=(h+t)*377^state-t;
}else{
// Shifts h left by 0..31 taken from the low bits of state.
h<<=state&0x1f;
}
int t2=t-(((state|t)^state&0x241)+((h|state)^h&0x31d));
// Unsigned shift by t2's own low five bits; a shift of 0 makes t3 zero.
int t3=t2-(t2>>>(t2&0x1f));
int t4=t3^h-hc+Integer.rotateLeft(t3,hc&0x1f);
// The tag combines t4 with rotated h and state, then is masked to 0..31.
String key=(s==null?"":s.trim())+Integer.toHexString((t4^(Integer.rotateLeft(h,23)^state))&0x1f);
Integer e=m.get(key);
m.put(key,e==null?1:e+1);
}
return m;
}

/**
 * Spreads weights over 10 buckets from at most the first 64 characters. The characters are visited
 * from index n-1 down to 0, so a longer string contributes its first 64 characters backwards.
 */
public int[] countCharBuckets10(String s){
int state=salt;
int reverse=Integer.reverse(state);
int h=388983599;
int h1=reverse^0x172f6b2f;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[10];
for(int i=0;i<n;i++){
char ch=s.charAt(n-1-i);
// h - (h - state) equals state even with wraparound, so h starts each character as a copy of
// state.
h-=h-state;
int round=1;
// The loop body runs once: round starts at 1 and stops once it reaches 0.
while(true){
int next=round-1;
if(round<=0)break;
h+=(state|ch)^state&0x166;
state+=state+h;
round=next;
}
state=Integer.rotateLeft(state,h1&0x1f);
int base=salt;
int t=state-base;
// h>>>1 is never negative, so this is a signed comparison of a non-negative value with t.
if(h>>>1>=t){
h1=t-(state-h+Integer.rotateRight(state,h&0x1f));
}else{
h1=Integer.reverse(base)^h^t;
}
// Clearing the sign bit before %10 keeps the index in 0..9. The added weight is 1..4 from h1's low
// two bits, so the total over all buckets lies between n and 4n.
b[((Integer.rotateLeft(h,23)^state^h1)&0x7fffffff)%10]+=(h1&3)+1;
}
return b;
}

/**
 * Fills 16 buckets, one update per character position for up to 64 positions, with weights 1..4.
 */
public int[] countCharBuckets16(String s){
int state=salt;
int h=Integer.reverse(state)^0x172f6cdc;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[16];
for(int i=0;i<n;i++){
s.charAt(i);
Integer.rotateLeft(h,28);
// lowestOneBit(state) is zero when state is zero and otherwise isolates a single bit.
h=1-(Integer.lowestOneBit(state)^0x172f6cdc);
int base=salt;
state=((state|base)^state&0x233)-(state+base);
// Four chained rounds; each one rotates the constant by state's current low five bits.
for(int k=0;k<4;k++){
int t=state+Integer.rotateLeft(388984028,state&0x1f);
state=t+(t+t^0x172f6c90);
}
// Masking then %16 keeps the index in 0..15, and (h&3)+1 gives a weight of 1..4.
b[((Integer.rotateLeft(388984028,30)+h^state)&0x7fffffff)%16]+=(h&3)+1;
}
return b;
}

/**
 * Derives one int per input element, at most 32, then insertion-sorts the derived values. The
 * input array is only read, and the returned array holds the mixed values, not the originals.
 */
public int[] sortInts(int[] values,boolean descending){
int reverse=Integer.reverse(salt);
int h=388984365;
int h1=reverse^0x172f6e2d;
int n=values==null?0:Math.min(values.length,32);
int[] out=new int[n];
for(int i=0;i<n;i++){
int v=values[i];
Integer.lowestOneBit(v);
h^=Integer.rotateLeft(h,salt&0x1f)+Integer.rotateLeft(h1,h1&0x1f);
int base=salt;
h1-=(h1+base)*267+(h1>>>(base&0x1f));
int t=(base+h)*537;
// The two low bits pick one of four updates. Only sel 0 (h1 ^= v*h) and sel 2 (h ^= v+h) fold in
// the element value.
int sel=(Integer.reverse(h)^h1)&3;
if(sel!=0){
if(sel!=1){
if(sel!=2){
t=(t+salt)*269;
}else{
h^=v+h;
}
}else{
t-=(t+h)*699;
}
}else{
h1^=v*h;
}
// Combines rotated h, t and h1 into the unsorted derived value for this slot.
out[i]=Integer.rotateLeft(h,31)^t^h1;
}
// insertion sort, ascending unless descending is set
for(int i=1;i<n;i++){
int key=out[i];
int j=i-1;
// Strict comparisons leave equal values in their order. Ascending [5,2,9] gives [2,5,9]: key 2
// shifts 5 right, and key 9 moves nothing.
while(j>=0&&(descending?out[j]<key:out[j]>key)){
out[j+1]=out[j];
j--;
}
out[j+1]=key;
}
return out;
}

/**
 * Groups up to 32 values, taken from the end of the slice backwards, into buckets 0..8. Buckets
 * appear in the map in first-seen order, and each stored entry is the value XORed with the current
 * h1, not the raw value.
 */
public Map<Integer,List<Integer>> groupIntsByHash(int[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984222;
int h1=reverse^0x172f6d9e;
int n=values==null?0:Math.min(values.length,32);
Map<Integer,List<Integer>> m=new LinkedHashMap<Integer,List<Integer>>();
for(int i=0;i<n;i++){
int v=values[n-1-i];
// h^h is zero, so t is simply h1.
int t=h1^(h^h);
// XOR cancels h, so t2 equals the element value v.
int t2=h^(h^v);
int t3=(salt|t2)^t2&0x241;
int shift=state&0x1f;
h=t2-(t3-(state<<shift));
int t4=state-(Integer.rotateRight(t,shift)+(state+v)*857);
int base=salt;
// The product can wrap, so the branch follows the wrapped signed value.
if(t4*base>t){
int t5=t4>>(base&0x1f);
state=t5+(t5+t5-(base+t5));
}else{
state=t4^t4-t;
}
// state^state is zero, so h1 is set to t, the value h1 had at the start of this element.
h1=t^(state^state);
int round=4;
while(true){
int next=round-1;
if(round<=0)break;
// Four rounds with next going 3, 2, 1, 0; each checks state shifted right by next against 21.
if(state>>>(next&0x1f)!=21){
state+=(h+v)*857-(h+h)*193;
}else{
h1+=(h+h1)*833;
}
round=next;
}
// The sign bit is cleared before %9, giving a bucket key of 0..8.
int sel=((Integer.rotateLeft(h,21)-h1^state)&0x7fffffff)%9;
List<Integer> l=m.get(sel);
if(l==null){l=new ArrayList<Integer>();m.put(sel,l);}
l.add(v^h1);
}
return m;
}

/**
 * Buckets up to 32 values, read in reverse, into keys 0..15. The TreeMap iterates keys in
 * ascending order rather than insertion order.
 */
public Map<Integer,List<Integer>> groupIntsSorted(int[] values){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388983849;
int h1=bitCount^0x172f6c29;
int n=values==null?0:Math.min(values.length,32);
Map<Integer,List<Integer>> m=new TreeMap<Integer,List<Integer>>();
for(int i=0;i<n;i++){
int v=values[n-1-i];
int t=Integer.lowestOneBit(h)^state;
// (h1|h1) ^ (h1&0x11) is h1 with bits 0 and 4 cleared, and that is added to state.
state+=(h1|h1)^h1&0x11;
h=t^salt*state;
int round=2;
while(true){
int next=round-1;
if(round<=0)break;
h1^=(salt|h1)^h1&0x281;
// Rotates state by h's low bits on each of the two rounds; h does not change inside this loop.
state^=Integer.rotateRight(state,h&0x1f);
round=next;
}
h1^=state-h+(h>>>(v&0x1f));
for(int k=0;k<2;k++){
if(h1*h<=state){
state+=Integer.rotateRight(h1,h1&0x1f);
}else{
// state^state is zero, so this subtracts the rotated h1 only.
state-=(state^state)+Integer.rotateRight(h1,state&0x1f);
}
}
int sel=((Integer.rotateLeft(h,3)-h1^state)&0x7fffffff)%16;
List<Integer> l=m.get(sel);
if(l==null){l=new ArrayList<Integer>();m.put(sel,l);}
l.add(v^h1);
}
return m;
}

/**
 * Buckets up to 32 values, read in reverse, into keys 0..13 in first-seen order, storing each
 * value XORed with the updated h1.
 */
public Map<Integer,List<Integer>> bucketIntsAlt(int[] values){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388984255;
int h1=reverseBytes^0x172f6dbf;
int n=values==null?0:Math.min(values.length,32);
Map<Integer,List<Integer>> m=new LinkedHashMap<Integer,List<Integer>>();
for(int i=0;i<n;i++){
int v=values[n-1-i];
// Addition binds tighter than XOR, so this is state + (lowestOneBit(h) ^ h1 ^ (salt+state)).
int t=state+(Integer.lowestOneBit(h)^h1^salt+state);
int round=3;
while(true){
int next=round-1;
if(round<=0)break;
h^=Integer.lowestOneBit(salt)^t;
t-=salt*h1^Integer.rotateRight(h,h1&0x1f);
round=next;
}
// Multiplication wraps, so h1 remains a full 32-bit mix.
h1=h1*salt+(t+h1)*279;
int t2=t-(t^v);
int t3=t2^h-h1-Integer.rotateRight(t2,t2&0x1f);
state=t3^(t3-salt^(Integer.lowestOneBit(t3)^h1));
int sel=((Integer.rotateLeft(h,15)^state^h1)&0x7fffffff)%14;
List<Integer> l=m.get(sel);
if(l==null){l=new ArrayList<Integer>();m.put(sel,l);}
l.add(v^h1);
}
return m;
}

/**
 * Sorts up to 32 values, read in reverse, into three buckets keyed 0..2, storing each value XORed
 * with h3.
 */
public Map<Integer,List<Integer>> bucketIntsByHash(int[] values){
int state=salt;
Integer.reverse(state);
int n=values==null?0:Math.min(values.length,32);
Map<Integer,List<Integer>> m=new LinkedHashMap<Integer,List<Integer>>();
for(int i=0;i<n;i++){
int v=values[n-1-i];
int round=2;
int h;
do{
int t=state^v;
// state^t equals v, so both passes compute the same h = (state^v) + v; neither state nor v changes
// inside the loop.
h=t+(state^t);
}while(--round>0);
int h1=state-((0x172f6cd6^h)+777968044);
int h2=h+(Integer.rotateRight(h1,h&0x1f)+(salt+388984022));
int h3=h2+(Integer.reverseBytes(v)^h2);
state=h1-((h1>>>(v&0x1f))-(h1<<(h1&0x1f)));
// Clearing the sign bit and taking %3 limits keys to 0, 1 and 2.
int sel=((Integer.rotateLeft(388984022,30)+h3^state)&0x7fffffff)%3;
List<Integer> l=m.get(sel);
if(l==null){l=new ArrayList<Integer>();m.put(sel,l);}
l.add(v^h3);
}
return m;
}

/**
 * Cuts the first 64 characters, read backwards, into pieces, closing a piece after any character
 * whose mix has two zero low bits. Joining the pieces gives that reversed prefix, and an empty or
 * null string gives an empty list.
 */
public List<String> splitByMark(String s){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984386;
int h1=reverse^0x172f6e42;
if(s==null)s="";
int n=Math.min(s.length(),64);
List<String> out=new ArrayList<String>();
StringBuilder cur=new StringBuilder();
for(int i=0;i<n;i++){
char mark=s.charAt(n-1-i);
for(int k=0;k<3;k++){
// The added term reduces to h & ~0x9b, so XORing it in leaves h & 0x9b. The later rounds then add
// zero.
h^=((h|h)^h&0x9b)+(state^state);
// h1 - (h1+k) is -k, so after the k = 0, 1, 2 rounds h1 is -2 on every character.
h1-=h1+k;
}
int base=salt;
int t=h1-(h+base)*369;
state-=(t+mark)*5-(state-base);
h^=Integer.highestOneBit(t)^state^h-t;
// t + (h - t) equals h under wrapping arithmetic, so h1 takes h's value.
h1=t+(h-t);
cur.append(mark);
if(((Integer.rotateLeft(h,2)+h1^state)&3)==0){
out.add(cur.toString());
cur=new StringBuilder();
}
}
// A trailing piece without a cut after it is still returned.
if(cur.length()>0)out.add(cur.toString());
return out;
}

/**
 * Splits the first 64 characters, in order, into pieces, closing a piece after a character whose
 * mix has a zero low bit. Joining the pieces reproduces that prefix.
 */
public String[] splitWords(String s){
int state=salt;
int reverse=Integer.reverse(state);
int h=388983890;
int h1=reverse^0x172f6c52;
if(s==null)s="";
int n=Math.min(s.length(),64);
List<String> words=new ArrayList<String>();
StringBuilder cur=new StringBuilder();
for(int i=0;i<n;i++){
char ch=s.charAt(i);
int round=1;
while(true){
int next=round-1;
if(round<=0)break;
// h-h is zero, so the test is just state >= 0; the loop body runs once.
if(h-h<=state){
state-=(h1+h)*119+(state-ch);
}else{
h-=(salt+state)*437;
}
round=next;
}
int t=h*h1+(state^ch);
int shift=h1&0x1f;
h=(t<<shift)-(t^h1);
Integer.rotateLeft(h1,shift);
Integer.rotateRight(h1,h&0x1f);
for(int k=0;k<4;k++){
// Adds state & ~0x74 on each of four rounds; state is fixed inside this loop.
h+=(state|state)^state&0x74;
}
// XORs in h1 with the bits of 0x177 cleared.
state^=(h1|h1)^h1&0x177;
cur.append(ch);
if(((Integer.rotateLeft(h,28)-h1^state)&1)==0){
words.add(cur.toString());
cur=new StringBuilder();
}
}
if(cur.length()>0)words.add(cur.toString());
return words.toArray(new String[words.size()]);
}

/**
 * Maps up to 32 ints one-to-one to mixed ints in the same order, carrying state, h and h1 from one
 * element to the next.
 */
public int[] transformInts(int[] values){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388983739;
int h1=bitCount^0x172f6bbb;
int n=values==null?0:Math.min(values.length,32);
int[] out=new int[n];
for(int i=0;i<n;i++){
int v=values[i];
int t=(state+v)*203-Integer.rotateLeft(h1,h&0x1f);
int t2=h1-Integer.rotateLeft(h,h1&0x1f);
int t3;
// Both sides wrap, so equality is tested on the wrapped 32-bit products.
if((h+v)*537==t){
t3=t2-salt;
h-=Integer.reverseBytes(h)^t3;
}else{
t3=t^h+t;
}
// (h|h) ^ (h&0x29d) is h with the bits of 0x29d cleared.
int t4=(h|h)^h&0x29d;
int base=salt;
// Addition binds first: state = t3 ^ (t4 + (t2 - base)).
state=t3^t4+(t2-base);
int t5=t2-(h-base+(v^h));
h1=t5+(state*base+(t5-base));
out[i]=Integer.rotateLeft(h,5)^state^h1;
}
return out;
}

/**
 * Weights six buckets from the first 64 characters, visited backwards, with weights 1..4 and
 * indexes 0..5.
 */
public int[] countCharBuckets6(String s){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388984378;
int h1=reverseBytes^0x172f6e3a;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[6];
for(int i=0;i<n;i++){
char ch=s.charAt(n-1-i);
h1^=h;
int round=4;
while(true){
int next=round-1;
if(round<=0)break;
int t=state-(h1-h^(h1^state));
// Four rounds with next going 3 down to 0, so the unsigned shift amount is 3, 2, 1, then 0.
state=t>>>(next&0x1f)^t+h;
round=next;
}
h-=state*h;
int base=salt;
state=h1-(state+(state-base+(state-ch)))+(Integer.reverseBytes(base)^h1);
// Subtraction binds before &, so sel is the low two bits of state - salt.
int sel=state-salt&3;
if(sel!=0){
if(sel!=1){
h+=Integer.rotateLeft(h1,h&0x1f)+(state+h1);
}else{
// h1^h1 is zero, so this subtracts h - ch from state.
state-=h-ch^(h1^h1);
}
}else{
// (h|h) ^ (h&0x3ab) is h with the bits of 0x3ab cleared.
h1-=(Integer.highestOneBit(state)^h1)-((h|h)^h&0x3ab);
}
b[((Integer.rotateLeft(h,9)^state^h1)&0x7fffffff)%6]+=(h1&3)+1;
}
return b;
}

/**
 * Weights four buckets from the first 64 characters, in order, with weights 1..4.
 */
public int[] countCharBuckets4(String s){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388983748;
int h1=bitCount^0x172f6bc4;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[4];
for(int i=0;i<n;i++){
char ch=s.charAt(i);
for(int k=0;k<3;k++){
// Three passes; each either rotates h or adds state with the bits of 0x1f0 cleared, depending on
// this equality.
if(((h|h1)^h&0xa7)==state){
h^=Integer.rotateRight(h,h1&0x1f);
}else{
state+=(state|h)^state&0x1f0;
}
}
h=h1*state;
int base=salt;
int rot=Integer.rotateRight(state+(h-state+(h>>(base&0x1f))),base&0x1f);
// h1 becomes (rot - h1) XOR ((rot|ch) ^ (rot&0xdf)).
h1=rot-h1^((rot|ch)^rot&0xdf);
// Multiplying by 103 and keeping two bits picks one of four updates.
int sel=(rot+ch)*103&3;
int step;
if(sel!=0){
if(sel==1){
h+=Integer.rotateLeft(h1,h1&0x1f)^h>>(salt&0x1f);
}else if(sel==2){
h^=h1*ch;
}else{
step=(h1<<(rot&0x1f))+(Integer.bitCount(h)^h1);
h1^=step;
}
}else{
step=salt+h1;
h1^=step;
}
state=rot-(Integer.rotateLeft(h1,ch&0x1f)^rot>>>(h&0x1f));
// Clearing the sign bit and taking %4 gives 0..3.
b[((Integer.rotateLeft(h,17)-h1^state)&0x7fffffff)%4]+=(h1&3)+1;
}
return b;
}

/**
 * Emits one character per input character, covering at most the first 64, read backwards. Each
 * output character is a six-bit value plus 32, so it lies in the range 32..95, from space through
 * underscore.
 */
public String scrambleString(String s){
int state=salt;
int h=0x172f6e24^Integer.reverseBytes(state);
if(s==null)s="";
int n=Math.min(s.length(),64);
StringBuilder sb=new StringBuilder();
for(int i=0;i<n;i++){
char ch=s.charAt(n-1-i);
// h-h is zero, so h1 equals state.
int h1=state^h-h;
int h2=h&0xe3^(h|h1);
int res;
if((Integer.lowestOneBit(ch)^h2)>=h1){
res=h2+(h2-salt);
}else{
// The shift applies first, so this is h2 ^ (h2 >>> (salt&0x1f)).
res=h2^h2>>>(salt&0x1f);
}
Integer.bitCount(ch);
// (h1|h1) ^ (h1&0xe3) is h1 with the bits of 0xe3 cleared.
state=h1-((salt^res)-((h1|h1)^h1&0xe3));
h=((state+res)*461+ch)*157;
// Six bits plus 32 keep the emitted character printable.
sb.append((char)(((Integer.rotateLeft(res,30)-h^state)&0x3f)+32));
}
return sb.toString();
}

/**
 * Like scrambleString, yields one character in 32..95 per reversed input character, up to 64,
 * using a four-way choice per step.
 */
public String transformChars(String s){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984174;
int h1=reverse^0x172f6d6e;
if(s==null)s="";
int n=Math.min(s.length(),64);
StringBuilder sb=new StringBuilder();
for(int i=0;i<n;i++){
char ch=s.charAt(n-1-i);
int base=salt;
int t=h1+(base^h^h1-base);
// The two state terms cancel, leaving Integer.reverse(ch) ^ (state*ch).
int t2=state^(Integer.reverse(ch)^state^state*ch);
// Two low bits of t^h choose which of the values t, h or t2 is updated.
int sel=(t^h)&3;
if(sel!=0){
if(sel!=1){
if(sel!=2){
t=(t>>>(ch&0x1f))-(t+t2);
}else{
t=h*t2;
}
}else{
h^=t+ch;
}
}else{
t2-=(t2<<(t2&0x1f))+(h>>(t&0x1f));
}
int t3=t2^(t+t)*7;
state=t3^t+t3+ch*h;
h1=Integer.rotateLeft(h,h&0x1f)+(state-salt);
sb.append((char)(((Integer.rotateLeft(h,31)+h1^state)&0x3f)+32));
}
return sb.toString();
}

/**
 * Produces count longs, clamped to 0..64, so a negative count gives an empty list. The count also
 * seeds h, and k runs from n-1 down to 0 as a per-step input.
 */
public List<Long> longSequenceFromInt(int count){
int h=salt^count;
int reverseBytes=Integer.reverseBytes(h);
int h1=388983494;
int h2=reverseBytes^0x172f6ac6;
List<Long> out=new ArrayList<Long>();
int n=Math.min(64,Math.max(0,count));
for(int i=0;i<n;i++){
int k=n-1-i;
int round=1;
while(true){
int next=round-1;
if(round<=0)break;
// The loop runs once; this equality on the wrapped sum chooses between the two h2 updates.
if(h1+h2==11){
h2-=Integer.highestOneBit(h1)^h;
}else{
h2^=(h+h2)*93^h1>>>(h2&0x1f);
}
round=next;
}
h2+=(Integer.bitCount(h)^h2)-Integer.rotateRight(h2,salt&0x1f);
h=(h1+h)*851-(h^h2);
for(int j=0;j<2;j++){
h1^=Integer.highestOneBit(h)^h2;
}
int mix=h1+h2*h1;
int mix2=(k^mix)+(mix+salt);
h1=mix2-(Integer.lowestOneBit(mix2)^h);
// & binds before ^, so the result has the rotated mix in its high 32 bits and h1, zero-extended,
// in its low 32 bits.
out.add((long)(Integer.rotateLeft(h1,9)^h^h2)<<32^h1&0xffffffffL);
}
return out;
}

/**
 * The seed both keys the mix and sets the length, clamped to 0..64, so a seed of 0 or below yields
 * an empty list.
 */
public List<Long> longSequenceFromSeed(int seed){
int h=salt^seed;
int h1=0x172f6bc1^Integer.bitCount(h);
List<Long> out=new ArrayList<Long>();
int n=Math.min(64,Math.max(0,seed));
for(int i=0;i<n;i++){
int r=salt+h;
int t=Integer.reverse(r)^h1;
int round=3;
// Values 2 and 3 share the h = r*h1 update; 1 and 0 have their own.
int switcher=t&3;
if(switcher!=0){
if(switcher!=1){
h=r*h1;
}else{
r^=Integer.rotateLeft(h,h1&0x1f);
}
}else{
h1^=(h1|i)^h1&0x1aa;
}
// h1 becomes h1*(1-i), which is zero when i is 1.
h1-=h1*i;
h^=r>>(r&0x1f);
while(true){
int next=round-1;
if(round<=0)break;
h1=Integer.rotateLeft(h1,i&0x1f);
r^=r-salt-h1*h1;
round=next;
}
// The high word is (rotl(r,9) - h1) ^ h, and the low word is r zero-extended.
out.add((long)(Integer.rotateLeft(r,9)-h1^h)<<32^r&0xffffffffL);
}
return out;
}

/**
 * Returns running totals. Each slot holds the accumulator after subtracting one packed long per
 * element, with 64-bit wraparound, so out[i] depends on every element up to i.
 */
public long[] longSequenceFromInts(int[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984350;
int h1=reverse^0x172f6e1e;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
int round=4;
while(true){
int next=round-1;
if(round<=0)break;
// Four rounds with next going 3..0, compared against the wrapped product.
if((state+h)*557>next){
state+=(h+h1)*411+(Integer.reverse(v)^h1);
}else{
state=(h>>(h&0x1f))-(h1>>(salt&0x1f));
}
round=next;
}
h-=(v|state)^state&0x357^(Integer.lowestOneBit(h1)^h);
int t=h1^((h|state)^h&0x3a7);
// t - salt*t equals t*(1-salt), wrapping.
h1=t-salt*t;
// Subtracts a long whose high word is the mixed value and whose low word is h zero-extended.
acc-=(long)(Integer.rotateLeft(h,14)^state^h1)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Same key scheme as the other counting methods: trimmed text plus a 0..31 hex tag, at most 32
 * strings, in insertion order.
 */
public Map<String,Integer> countStringsPlain(String[] arr){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388984392;
int h1=bitCount^0x172f6e48;
int n=arr==null?0:Math.min(arr.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=arr[i];
int hc=s==null?0:s.hashCode();
int c=state-(salt+h)*187;
for(int t=0;t<3;t++){
int shift=h&0x1f;
// Three passes with t = 0, 1, 2; the shifted c is compared with the pass number.
if(c<<shift>=t){
h^=c>>shift^salt+h;
}else{
c^=h*h;
}
}
state=h1-((h1+c)*507-(c^Integer.reverse(h1)));
int round=2;
do{
int sum=h+h1;
// The do-while runs twice, and h's update uses the state just computed.
state=(state^Integer.bitCount(state))+sum;
h-=h1<<(state&0x1f);
}while(--round>0);
h1+=(Integer.reverse(hc)^h)+(state-h);
String key=(s==null?"":s.trim())+Integer.toHexString((Integer.rotateLeft(h,18)^state^h1)&0x1f);
Integer e=m.get(key);
m.put(key,e==null?1:e+1);
}
return m;
}

/**
 * Running totals built by subtracting a packed long per element, so out[i] reflects elements 0..i.
 */
public long[] longChainFromInts(int[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388983861;
int h1=reverse^0x172f6c35;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
// h-h is zero, so t is state.
int t=state+(h-h);
h-=h*h;
int t2=t^Integer.rotateLeft(h1,salt&0x1f);
state=t2^((h1|t2)^h1&0x74);
int round=3;
do{
// (h^h1) differs from h exactly when h1 is non-zero.
if((h^h1)!=h){
h^=Integer.lowestOneBit(salt)^h1^h1*state;
}else{
// h^h is zero, so only the shifted state is XORed in.
state^=(h^h)+(state>>>(h1&0x1f));
}
}while(--round>0);
h1=salt^state;
acc-=(long)(Integer.rotateLeft(h,12)^state^h1)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Counts up to 32 strings under keys of trimmed text plus a 0..31 hex tag, with h and h1 carried
 * from one string to the next.
 */
public Map<String,Integer> countStringsWeighted(String[] arr){
int reverse=Integer.reverse(salt);
int h=388984164;
int h1=reverse^0x172f6d64;
int n=arr==null?0:Math.min(arr.length,32);
Map<String,Integer> m=new LinkedHashMap<String,Integer>();
for(int i=0;i<n;i++){
String s=arr[i];
int hc=s==null?0:s.hashCode();
int c=(Integer.rotateLeft(h1,h&0x1f)^((h|h1)^h&0x55))+(h1+hc)*911;
// & binds first: (c&0x43) ^ (c|hc).
int h3=c&0x43^(c|hc);
int round=4;
do{
if(Integer.rotateRight(h,h3&0x1f)<h3){
h+=h3-hc-Integer.rotateLeft(h3,h1&0x1f);
}else{
// round is 4, 3, 2, 1 across the do-while, so h1 is XORed with the current round number.
h1^=round;
}
}while(--round>0);
int inner=1;
while(true){
int next=inner-1;
if(inner<=0)break;
// The loop runs once with next 0, and reverseBytes(0) is 0, so the test reduces to h < 10.
h^=(Integer.reverseBytes(next)^h)<10?Integer.lowestOneBit(h1):h-salt;
inner=next;
}
String key=(s==null?"":s.trim())+Integer.toHexString((h3^Integer.rotateLeft(h,27)^h1)&0x1f);
Integer e=m.get(key);
m.put(key,e==null?1:e+1);
}
return m;
}

/**
 * Weights nine buckets from the first 64 characters, in order, with weights 1..4 and indexes 0..8.
 */
public int[] countCharBuckets9(String s){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984002;
int h1=reverse^0x172f6cc2;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[9];
for(int i=0;i<n;i++){
char ch=s.charAt(i);
h+=state-ch;
int sel=h-h&3;
int round=2;
if(sel!=0){
if(sel!=1){
if(sel!=2){
h+=ch+h;
}else{
h-=(h>>>(h1&0x1f))+(salt+h);
}
}else{
state-=h+state-(ch+state)*551;
}
}else{
h1-=(salt^state)-Integer.rotateRight(state,state&0x1f);
}
int t=Integer.reverseBytes(state-(Integer.lowestOneBit(h1)^state^Integer.rotateRight(h1,salt&0x1f)))^h;
while(true){
int next=round-1;
if(round<=0)break;
int t2=salt*h1;
t=t2+(t2-next);
round=next;
}
// t comes from the two-round loop above, which rewrites it each round from salt*h1.
state=t+Integer.rotateLeft(h1,h1&0x1f);
b[((Integer.rotateLeft(h,28)+h1^state)&0x7fffffff)%9]+=(h1&3)+1;
}
return b;
}

/**
 * Mixes one int into another in a fixed number of steps without loops; the result depends only on
 * x and salt.
 */
public int mixSingleInt(int x){
int h=salt^x;
int reverseBytes=Integer.reverseBytes(h);
int h1=reverseBytes^0x172f6acd;
int h2=h-(((h1|h)^h1&0x138)+(x^0x172f6acd));
int h3=h1+reverseBytes;
int sel=(h3+388983501)*439&3;
// sel 0 takes the long subtraction; sel 1 takes (salt^h2) - rotl(h2,13); sel 2 and 3 take
// reverse(h3) ^ constant. Each then adds h3+h3.
int h4=(sel!=0?h2+(sel!=1?Integer.reverse(h3)^0x172f6acd:(salt^h2)-Integer.rotateLeft(h2,13))
:h2-((Integer.reverse(388983501)^h3)+(salt+388983501)*255))+(h3+h3);
// Equivalent to h3*(1-salt) with wraparound.
int h5=h3-salt*h3;
// The subtraction binds before ^, so the result is (rotl(constant,17) - h5) ^ h4.
return Integer.rotateLeft(388983501,17)-h5^h4;
}

/**
 * Mixes one int, folding the top set bit of three derived values into h1.
 */
public int mixSingleAlt(int x){
int[] parts=new int[3];
int h=salt^x;
int h1=Integer.reverseBytes(h)^0x172f6dd0;
int h2=h-((h1|x)^h1&0x3a0);
parts[0]=h2*h2;
parts[1]=salt^0x172f6dd0;
parts[2]=h2+h1;
for(int k=0;k<3;k++){
h1+=Integer.highestOneBit(parts[k])^0x172f6dd0;
}
int h3=h2+(0xe17ac900^h1*388984272);
// An arithmetic shift by h3's own low five bits.
int h4=h3+(h3>>(h3&0x1f));
int h5=h4+x*h4;
int h6=h5>>>(salt&0x1f)^h1;
// h5 ^ (rotl(constant,25) - h6).
return h5^Integer.rotateLeft(388984272,25)-h6;
}

/**
 * Runs Euclid's algorithm on two values derived from x and y and returns their greatest common
 * divisor XORed with a mix.
 */
public long gcdMix(int x,int y){
int h=x^y^salt;
int reverseBytes=Integer.reverseBytes(h);
int h1=388984328;
int h2=reverseBytes^0x172f6e08;
int h3=(h^Integer.reverseBytes(388984328))-(388984328-h2);
int h4=h2+(388984328>>(x&0x1f));
int h5=h4-(Integer.rotateRight(388984328,h3&0x1f)+((h4|x)^h4&0x29d));
for(int i=0;i<3;i++){
h3^=h1+h3+(Integer.reverse(h1)^h5);
h1+=h3+h1-Integer.rotateRight(h3,salt&0x1f);
}
// Widening before Math.abs handles Integer.MIN_VALUE, giving 2147483648. Adding 1..256 makes both
// operands at least 1, so the loop never divides by zero.
long left=Math.abs((long)x)+(h3&0xff)+1L;
long right=Math.abs((long)y)+(h1&0xff)+1L;
// Euclid's algorithm on the two derived values
while(true){
long prev=left;
left=right;
if(left==0L){
// Returns the GCD XORed with the int mix, which is sign-extended to long. For example, 12 and 18
// step through (18,12), (12,6) and (6,0), returning 6 ^ mix.
return prev^(h3^Integer.rotateLeft(h1,30)-h5);
}
right=prev%left;
}
}

/**
 * Mixes a pair of ints. The first line combines them symmetrically, but x is used again near the
 * end, so swapping the arguments generally changes the result.
 */
public int mixIntPairAlt(int x,int y){
int h=y^x^salt;
int h1=Integer.reverseBytes(h)^0x172f6dfe;
int h2=388984318+Integer.rotateRight(h1,salt&0x1f);
int h3=h2+((h>>>(h1&0x1f))-(h2>>>(salt&0x1f)));
int h4=h^(h3+h1)*195;
// Four rounds in which h4 and h1 feed each other.
for(int k=0;k<4;k++){
h4^=h4-h1;
h1-=(h1^h4)-h1*h3;
}
int round=1;
while(true){
int next=round-1;
if(round<=0)break;
h4=h4-h1-(h4^Integer.highestOneBit(salt));
h3+=(h4+next)*751;
round=next;
}
int h5=h1-((Integer.lowestOneBit(x)^h4)-(x^h3));
return Integer.rotateLeft(h3,18)^h4^h5;
}

/**
 * Runs the input through a fresh IntMixer2, then mixes that result with salt.
 */
public int mixWithHasher(int a){
int b=new IntMixer2().mix(a);
int h=salt^b;
int h1=Integer.reverse(h)^0x172f6e4a;
int h2=h+((h|b)^h&0x263);
int h3=388984394+((h2^b)+(h2^0x172f6e4a));
int h4=h1+((h1|b)^h1&0x16);
// The product can wrap, so the branch depends on the wrapped signed value.
if(h4*b<b){
h4=h4-(b+h4^salt*h3)^(Integer.lowestOneBit(h3)^h3)+(Integer.reverse(h3)^h2);
}else{
// h2 ^ (salt ^ h2) is salt, so this branch sets h2 to salt.
h2^=salt^h2;
}
return Integer.rotateLeft(h3,4)-h4^h2;
}

/**
 * Hashes up to 16 rows of up to 16 values each, reading every row from its last capped column back
 * to the first. Null rows are skipped, and rows may differ in length.
 */
public long hashIntMatrixLong(int[][] matrix){
int seed=salt;
int reverseBytes=Integer.reverseBytes(seed);
int h2=388983582;
int h1=reverseBytes^0x172f6b1e;
int rows=matrix==null?0:Math.min(matrix.length,16);
for(int i=0;i<rows;i++){
int[] row=matrix[i];
if(row==null)continue;
int cols=Math.min(row.length,16);
for(int j=0;j<cols;j++){
int v=matrix[i][cols-1-j];
// The low two bits of h2 squared choose the update.
int op=h2*h2&3;
int h5;
if(op!=0){
if(op==1){
seed-=(seed+h1)*413;
}else if(op==2){
seed^=(seed^h1)+(salt+seed)*929;
}else if(op==3){
h2^=(seed|h2)^seed&0x3dd^(h2^h2);
}else{
h5=seed<<(salt&0x1f);
h2+=h5;
}
}else{
h5=(seed+v)*473;
h2+=h5;
}
int h6=h1+(Integer.reverseBytes(seed)^seed);
int base=salt;
int left;
int right;
// Picks which pair forms the next seed, seed = left - right.
if((h2^base)!=v){
left=seed^seed-h2;
right=h2+v;
}else{
left=(h2|h6)^h2&0x264;
right=Integer.reverseBytes(base)^h6;
}
seed=left-right;
h2=salt^h6;
h1=h6+((h6>>(h2&0x1f))-(h2-seed))+(v+h2);
}
}
// High word (rotl(h2,16) + h1) ^ seed, low word h2 zero-extended.
return (long)(Integer.rotateLeft(h2,16)+h1^seed)<<32^h2&0xffffffffL;
}

/**
 * Emits one character in 32..95 per input character, covering up to 64 characters in order.
 */
public String transformStringAlt(String s){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388983978;
int h1=bitCount^0x172f6caa;
if(s==null)s="";
int n=Math.min(s.length(),64);
StringBuilder sb=new StringBuilder();
for(int i=0;i<n;i++){
char c=s.charAt(i);
int shift=c&0x1f;
// Addition binds first: h1 ^ (state*c + rotateRight(h,shift)).
int t=h1^state*c+Integer.rotateRight(h,shift);
h-=(state^h)-(h>>shift);
int inVal=2;
while(true){
int next=inVal-1;
if(inVal<=0)break;
// Two rounds; the wrapped product is compared with next, which is 1 and then 0.
if((h+state)*699!=next){
h^=h<<(h&0x1f);
}else{
t^=state*state;
}
inVal=next;
}
if(state<<(salt&0x1f)>=t){
int t2=h-(((state|state)^state&0x31d)-((h|t)^h&0x20d));
h=t2^Integer.rotateRight(state,t2&0x1f);
}else{
t-=Integer.rotateRight(t,state&0x1f);
}
state-=h-c^t>>>(t&0x1f);
int t3=t+(h+h)*117;
h1=t3-(state-state^t3>>(t3&0x1f));
// Six bits plus 32 give the printable output character.
sb.append((char)(((Integer.rotateLeft(h,28)^state^h1)&0x3f)+32));
}
return sb.toString();
}

/**
 * Hashes up to 32 longs into one long by folding each into 32 bits and mixing.
 */
public long hashLongs(long[] values){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388984246;
int h1=reverseBytes^0x172f6db6;
int n=values==null?0:Math.min(values.length,32);
for(int i=0;i<n;i++){
long l=values[i];
// Folds the high half into the low half, as Long.hashCode does.
int v=(int)(l^l>>>32);
int t=state+h1*state;
int base=salt;
h=h+((h|base)^h&0x2da)-(t+base);
if(t+base>=7){
h-=(h1+h1)*859+((t|h1)^t&0x2a);
t-=Integer.reverse(v)^h1;
}else{
h1^=(base|h)^h&0x307;
}
// t - (t - v) is v, so state takes the folded element value.
state=t-(t-v);
h1^=salt*state;
}
// Packs the rotated mix into the high word and h, zero-extended, into the low word.
return (long)(Integer.rotateLeft(h,12)^state^h1)<<32^h&0xffffffffL;
}

/**
 * Hashes up to 16 by 16 matrix cells, row by row and left to right, skipping null rows.
 */
public long hashIntMatrix(int[][] matrix){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984296;
int h1=reverse^0x172f6de8;
int rows=matrix==null?0:Math.min(matrix.length,16);
for(int r=0;r<rows;r++){
int[] row=matrix[r];
if(row!=null){
int cols=Math.min(row.length,16);
for(int c=0;c<cols;c++){
int v=matrix[r][c];
// XOR with itself resets h to zero at each cell.
h^=h;
for(int k=0;k<4;k++){
if((h^h)>=17){
h1=h-v+state*v;
}else{
state^=h-h-((h|state)^h&0xb);
}
}
// With h zero, h1 becomes -Integer.reverse(v).
h1=(h1^h1)-(h-h)-(Integer.reverse(v)^h);
state=state+(h+state+state*h)^Integer.rotateLeft(h,h1&0x1f);
}
}
}
return (long)(Integer.rotateLeft(h,4)-h1^state)<<32^h&0xffffffffL;
}

/**
 * Hashes up to 64 characters with a caller seed XORed into salt, returning an int.
 */
public int hashStringSeeded(String s,int seed){
int h1=seed^salt;
int reverse=Integer.reverse(h1);
int h2=388984043;
int h3=reverse^0x172f6ceb;
if(s==null)s="";
int n=Math.min(s.length(),64);
for(int i=0;i<n;i++){
char ch=s.charAt(i);
int t=h2-(h1<<(h3&0x1f));
// t - (t + ch) is -ch, so for 'a' (97) h2 becomes -97 before the inner rounds.
h2=t-(t+ch);
int t2=h1^(Integer.highestOneBit(h2)^h3)+(h2-h1);
h1=t2-(Integer.highestOneBit(h3)^t2);
int outer=2;
int inner=2;
// Two passes, with inner equal to 2 and then 1.
do{
if(Integer.rotateLeft(h2,inner&0x1f)<=h2){
h2+=(h1^ch)+(h1+h3);
}else{
h3^=h1<<(h3&0x1f)^(h3+inner)*887;
}
}while(--inner>0);
while(true){
int next=outer-1;
if(outer<=0)break;
h2-=(h3+ch)*733;
// next is 1 and then 0, so only the first outer pass changes h1.
h1-=h3*next;
outer=next;
}
}
return Integer.rotateLeft(h2,3)+h3^h1;
}

/**
 * Scales up to 32 doubles, each by a factor derived from the mix. The factor is 1..128 divided by
 * |h1|+1, so no result exceeds 128 times its input in magnitude, and zero, NaN and infinity keep
 * their kind.
 */
public double[] scaleDoubles(double[] values){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388983961;
int h1=reverseBytes^0x172f6c99;
int n=values==null?0:Math.min(values.length,32);
double[] out=new double[n];
for(int i=0;i<n;i++){
// The cast keeps the low 32 bits of the IEEE 754 bit pattern.
int bits=(int)Double.doubleToLongBits(values[i]);
int t=h-(salt+h)*629;
int t2=t+((Integer.reverse(h1)^h1)-(Integer.lowestOneBit(h1)^t));
h=t2+bits+Integer.rotateLeft(t2,salt&0x1f);
int sel=state-h&3;
if(sel!=0){
if(sel!=1){
state+=h<<(state&0x1f);
}else{
h1-=Integer.rotateRight(h,h1&0x1f)^h1*bits;
}
}else{
h=Integer.highestOneBit(state)^h^Integer.rotateRight(h,bits&0x1f)^h;
}
int t3=state+(Integer.rotateRight(state,h&0x1f)-(state-bits));
state=t3^h-salt+(t3^t3);
out[i]=values[i]*(((Integer.rotateLeft(h,12)-h1^state)&0x7f)+1.0)/(Math.abs((double)h1)+1.0);
}
return out;
}

public int mixIntPair(int x,int y){
int h=y^x^salt;
int h1=Integer.reverseBytes(h)^0x172f6aca;
int h2=(h1^h-388983498-((salt|h1)^h1&0x377))-(h^Integer.bitCount(388983498));
int h3=h2*h2;
int h4=(Integer.highestOneBit(x)^h2)-Integer.rotateLeft(h3,h2&0x1f);
// h5 is zero, so h6 starts at zero as well.
int h5=h4-h4;
int h6=h5-salt*h5;
int round=4;
while(true){
int next=round-1;
// The method returns from inside the loop once the four rounds have run.
if(round<=0){
return Integer.rotateLeft(h4,1)-h6^h3;
}
int shift=h4&0x1f;
if(Integer.rotateLeft(h6,shift)>next){
h3+=Integer.rotateRight(h6,shift);
}else{
h6+=(salt|h4)^h4&0x358;
}
round=next;
}
}

/**
 * Running sums: each packed long is added to the accumulator with 64-bit wraparound, and out[i]
 * holds the total through element i.
 */
public long[] runningSumFromInts(int[] values){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388983996;
int h1=bitCount^0x172f6cbc;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
int t=Integer.lowestOneBit(v)^h;
h1=h1-salt+t;
// The square can wrap, so the test is on the wrapped value.
if(h*h>20){
int rot=Integer.rotateLeft(state,h1&0x1f);
state=rot-(salt+rot)*849;
}else{
h^=Integer.bitCount(v)^state;
}
int t2=h^Integer.rotateRight(state,v&0x1f);
state-=Integer.reverse(salt)^state^state+h1;
h=t2+(Integer.rotateRight(state,salt&0x1f)-(state^state));
acc+=(long)(Integer.rotateLeft(h,22)^state^h1)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Produces up to 32 mixed bytes, keyed by seed and salt, one per input byte.
 */
public byte[] transformBytes(byte[] data,int seed){
int h=seed^salt;
int reverseBytes=Integer.reverseBytes(h);
int h1=388983542;
int h2=reverseBytes^0x172f6af6;
int n=data==null?0:Math.min(data.length,32);
byte[] out=new byte[n];
for(int i=0;i<n;i++){
byte v=data[i];
// The byte is sign-extended, so values 128..255 enter as -128..-1.
int t=h1^h2*v;
int round=2;
while(true){
int next=round-1;
if(round<=0)break;
h-=t*h2;
t=(t^Integer.lowestOneBit(salt))+(h-next);
round=next;
}
int t2=h-(v+h);
h1=t-(t+t2);
h=t2-((h1|h1)^h1&0x36a);
// The cast keeps only the low 8 bits of the mix.
out[i]=(byte)(Integer.rotateLeft(h1,19)^h^h2);
}
return out;
}

/**
 * Weights five buckets from the first 64 characters, in order, with weights 1..4 and indexes 0..4.
 */
public int[] countCharBuckets5(String s){
int state=salt;
int bitCount=Integer.bitCount(state);
int h=388984212;
int h1=bitCount^0x172f6d94;
if(s==null)s="";
int n=Math.min(s.length(),64);
int[] b=new int[5];
for(int i=0;i<n;i++){
char ch=s.charAt(i);
// The low two bits of (state|ch) ^ (state&0xa5) pick the update.
int sel=((state|ch)^state&0xa5)&3;
if(sel!=0){
if(sel!=1){
h1-=(Integer.lowestOneBit(ch)^state)+(h>>>(ch&0x1f));
}else{
h1^=Integer.rotateLeft(state,salt&0x1f);
}
}else{
state+=Integer.rotateRight(state,h&0x1f);
}
int t=h^(salt+h^(Integer.lowestOneBit(ch)^h));
state=state-(t+t)^ch+t;
h=t-((state|state)^state&0x2d8);
b[((Integer.rotateLeft(h,15)+h1^state)&0x7fffffff)%5]+=(h1&3)+1;
}
return b;
}

/**
 * Scales up to 32 doubles by a factor of 1..128 over |h1|+1, like scaleDoubles with a lighter mix.
 */
public double[] scaleDoublesAlt(double[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388983531;
int h1=reverse^0x172f6aeb;
int n=values==null?0:Math.min(values.length,32);
double[] out=new double[n];
for(int i=0;i<n;i++){
int bits=(int)Double.doubleToLongBits(values[i]);
// The self-XORs are zero, so t equals h1.
int t=h1^(h1^h1)-(h^h);
if((h-((h|h)^h&0x3c9^(h^state))+t)*317>t){
h1=state*t+(t^t);
}else{
h1=t^state^((state|bits)^state&0xa4);
}
h=h1-bits;
out[i]=values[i]*(((Integer.rotateLeft(h,22)-h1^state)&0x7f)+1.0)/(Math.abs((double)h1)+1.0);
}
return out;
}

/**
 * Returns the last index whose derived mix equals target, or -1 if none does. The test compares
 * the mix, not the stored value.
 */
public int findMatchIndex(int[] values,int target){
int h=salt^target;
int bitCount=Integer.bitCount(h);
int h1=388984370;
int h2=bitCount^0x172f6e32;
int n=values==null?0:Math.min(values.length,32);
int found=-1;
for(int i=0;i<n;i++){
int v=values[i];
h1^=h>>(v&0x1f);
// The wrapped product is compared with h2 to choose between the two updates.
if((h+h1)*291>h2){
h2+=Integer.rotateLeft(h2,salt&0x1f);
h-=h1*h1-(h1-salt);
}else{
h1-=h2-salt;
}
int t=h2-(h1+h)^(Integer.lowestOneBit(salt)^h);
h2=t^Integer.rotateRight(t,t&0x1f);
int prod=h1*v;
int sel=prod&3;
int step;
if(sel!=0){
if(sel==1){
h1-=(h1+h1)*291-(h1-v);
}else if(sel==2){
h2-=Integer.reverseBytes(v)^h2;
}else if(sel!=3){
h2=(h2+h2)*267^prod;
}else{
step=h2-h1+(salt+h2)*937;
h1+=step;
}
}else{
step=salt*h1-h1*h1;
h1+=step;
}
// Later matches overwrite earlier ones.
if((Integer.rotateLeft(h1,26)-h2^h)==target){
found=i;
}
}
return found;
}

/**
 * Mixes a pair of ints through a single four-way choice with no loop.
 */
public int mixIntPairShifted(int x,int y){
int h=y^x^salt;
int h1=Integer.reverseBytes(h)^0x172f6d7b;
int state=salt;
int h2=388984187-((h1|state)^h1&0x346);
int h3=h>>(h1&0x1f);
int sel=h3+state&3;
if(sel!=0){
if(sel!=1){
if(sel!=2){
if(sel!=3){
h2=h&0x174^(x|h);
}else{
h-=(h+h2)*331;
}
}else{
// h2 - h2 cancels, so h2 becomes h3 ^ h2.
h2=h2-h2+(h3^h2);
}
}else{
// h2 + h2 - (h2 - h) equals h2 + h.
h3=h2+h2-(h2-h);
}
}else{
h3-=(h3+h2)*227-Integer.rotateRight(h2,state&0x1f);
}
// Adds h3 shifted by h2's low bits, rotates by one, subtracts h3 and XORs with h.
return Integer.rotateLeft(h2+(h3<<(h2&0x1f)),1)-h3^h;
}

/**
 * Hashes up to 32 longs into one long, each folded to 32 bits first.
 */
public long hashLongsAlt(long[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388983903;
int h1=reverse^0x172f6c5f;
int n=values==null?0:Math.min(values.length,32);
for(int i=0;i<n;i++){
long l=values[i];
int v=(int)(l^l>>>32);
state-=h+h;
// Contains nested self-cancelling terms; state - state is zero.
int t=(h-(h1+h1)^(state-state^(Integer.highestOneBit(h1)^state)))+(Integer.lowestOneBit(v)^state);
int sel=(Integer.bitCount(t)^h1)&3;
int mask;
if(sel!=0){
if(sel==1){
t-=salt^t^t-v;
}else if(sel==2){
h1=h1*t^(Integer.lowestOneBit(v)^t);
}else{
mask=Integer.highestOneBit(state);
h1^=mask;
}
}else{
mask=(h1+v)*723+(t^t);
h1^=mask;
}
h1=Integer.rotateRight(state,h1&0x1f);
h=(t>>(v&0x1f))-(t+state);
}
// High word is the mix, low word is h zero-extended.
return (long)(Integer.rotateLeft(h,20)^state^h1)<<32^h&0xffffffffL;
}

/**
 * Returns the last index at which the running mix equals target, or -1.
 */
public int findMatchIndexAlt(int[] values,int target){
int h=salt^target;
int reverse=Integer.reverse(h);
int h1=388984382;
int h2=reverse^0x172f6e3e;
int n=values==null?0:Math.min(values.length,32);
int found=-1;
for(int i=0;i<n;i++){
int v=values[i];
// h ^= h - h2, wrapping.
h^=h-h2;
for(int k=0;k<4;k++){
// Four rounds that compare an arithmetic shift of h2 with h.
if(h2>>(h1&0x1f)<h){
h2+=h2*h1+(h1^v);
}else{
h2-=h-k;
}
}
int sel=(Integer.bitCount(h)^h2)&3;
if(sel!=0){
if(sel!=1){
h+=h+h1;
}else{
h1^=(h2+h)*741+(h1>>>(salt&0x1f));
}
}else{
h2^=h1;
}
Integer.rotateRight(h,h2&0x1f);
h1+=Integer.lowestOneBit(h)^h;
h2=Integer.rotateRight(h1,h&0x1f);
if((Integer.rotateLeft(h1,11)+h2^h)==target){
found=i;
}
}
return found;
}

/**
 * Running totals from subtracting one packed long per element.
 */
public long[] longChainFromIntsAlt(int[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984244;
int h1=reverse^0x172f6db4;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
state+=(Integer.lowestOneBit(state)^state)-((salt|h)^h&0x19b);
int t=h+(state-v);
int round=2;
while(true){
int next=round-1;
if(round<=0)break;
// Two rounds, each rebuilding h1 from t and state before state is replaced by (t+t)*517.
h1=Integer.rotateLeft(t,h1&0x1f)^(state^Integer.reverseBytes(state));
state=(t+t)*517;
round=next;
}
h=t*t;
acc-=(long)(Integer.rotateLeft(h,29)+h1^state)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Hashes up to 32 longs, visiting them from the last capped element back to the first.
 */
public long hashLongsReversed(long[] values){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388983690;
int h1=reverseBytes^0x172f6b8a;
int n=values==null?0:Math.min(values.length,32);
for(int i=0;i<n;i++){
long l=values[n-1-i];
int v=(int)(l^l>>>32);
int rot=Integer.rotateRight(h1,salt&0x1f);
int rot2=Integer.rotateRight(h1,rot&0x1f);
int t;
// The wrapped product decides which t and state update applies.
if(rot2*v<=rot2){
t=rot-((rot|state)^rot&0x59);
state-=(rot2+state)*779+(t-salt);
}else{
t=rot^(state^state);
}
h1=(t+v)*115;
state+=(state+t)*27^Integer.rotateLeft(t,h1&0x1f);
int sel=h1*t&3;
if(sel!=0){
if(sel!=1){
if(sel!=2){
t=Integer.lowestOneBit(h1)^state;
}else{
t=state>>(state&0x1f)^(h1^h1);
}
}else{
h1-=h1-state-(Integer.bitCount(v)^t);
}
}else{
state-=(Integer.reverseBytes(salt)^state)+((salt|t)^t&0x1cf);
}
h=t-(h1>>(v&0x1f));
}
return (long)(Integer.rotateLeft(h,26)^state^h1)<<32^h&0xffffffffL;
}

/**
 * Running XOR: each slot holds the XOR of the packed longs for elements 0..i.
 */
public long[] xorChainFromInts(int[] values){
int state=salt;
int reverse=Integer.reverse(state);
int h=388984005;
int h1=reverse^0x172f6cc5;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
int t=h1^(h1<<(h1&0x1f)^(h1+h)*413);
int t2=t^h;
for(int k=0;k<3;k++){
// Three additions of the same t2, so state grows by 3*t2.
state+=t2;
}
h1=t^t<<(h&0x1f);
h=salt*h1;
acc^=(long)(Integer.rotateLeft(h,10)^state^h1)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Running totals from subtracting a packed long per element, with the element value choosing a
 * rotation.
 */
public long[] longChainFromIntsShifted(int[] values){
int state=salt;
int reverseBytes=Integer.reverseBytes(state);
int h=388983788;
int h1=reverseBytes^0x172f6bec;
int n=values==null?0:Math.min(values.length,32);
long[] out=new long[n];
long acc=0L;
for(int i=0;i<n;i++){
int v=values[i];
int t=h^state>>(h1&0x1f);
int t2=t+((h1^t)-(h1+h1));
h1=h1+(state^h1)-(Integer.reverseBytes(salt)^state);
// Only v's low five bits set the rotation, so values differing by a multiple of 32 rotate equally.
state-=Integer.rotateRight(h1,v&0x1f);
int t3=t2+state*t2;
h=t3^state*t3;
acc-=(long)(Integer.rotateLeft(h,1)+h1^state)<<32^h&0xffffffffL;
out[i]=acc;
}
return out;
}

/**
 * Returns the last index at which the mix equals target, or -1 when there is no match or no input.
 */
public int findMatchIndexShifted(int[] values,int target){
int h=salt^target;
int reverseBytes=Integer.reverseBytes(h);
int h1=388983645;
int h2=reverseBytes^0x172f6b5d;
int n=values==null?0:Math.min(values.length,32);
int found=-1;
for(int i=0;i<n;i++){
int v=values[i];
h1-=h+h^h1*v;
int shift=v&0x1f;
// h-h is zero, so t is h >>> shift.
int t=h-h^h>>>shift;
for(int k=0;k<3;k++){
int base=salt;
// Three rounds, each updating t and h1 with salt.
t+=t-v+(t+base)*155;
h1-=h1<<(h1&0x1f)^(base^h1);
}
h2=h2-(((h2|h2)^h2&0x8b)+(h1-t))+(h1*v-((v|h1)^h1&0x3e0));
h=t-((h1+h2)*237^h2<<shift);
if((Integer.rotateLeft(h1,21)-h2^h)==target){
found=i;
}
}
return found;
}
}
